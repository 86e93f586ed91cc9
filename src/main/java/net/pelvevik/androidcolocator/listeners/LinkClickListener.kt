/*
 * Receives a tap on a link row, together with the row's context.
 */
package net.pelvevik.androidcolocator.listeners

import android.content.Context
import net.pelvevik.androidcolocator.model.Link

interface LinkClickListener {
    fun onLinkClick(context: Context, link: Link)
}
