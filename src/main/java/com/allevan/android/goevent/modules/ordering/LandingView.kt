/*
 * Hosts the ordering vendor list as a child fragment inside a container built in code.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.ContentFragment
import com.allevan.railbird.R

/** The ordering content once the landing is acknowledged: the vendor list. */
class LandingView : ContentFragment() {

    /**
     * The container gets a resource id so that the child transaction below can target it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { it.id = R.id.ordering_landing_content }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager restores the vendor fragment by itself, so a
        // second replace would only build a new one and drop the restored state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.ordering_landing_content, OrderingVendorFragment()).commit()
        }
    }
}
