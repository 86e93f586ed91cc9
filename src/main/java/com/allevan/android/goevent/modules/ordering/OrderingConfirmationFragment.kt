/*
 * Lists every argument it was given as a "key: value" line.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The confirmation handed back by a vendor's ordering: one "key: value" line per argument. */
class OrderingConfirmationFragment : OrderingBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        // Keys are sorted so the lines keep a stable order. With no arguments the screen is empty.
        @Suppress("DEPRECATION")
        return linesView(args?.keySet()?.sorted()?.map { "$it: ${args.get(it)}" }.orEmpty())
    }
}
