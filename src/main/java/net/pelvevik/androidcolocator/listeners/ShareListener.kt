/*
 * Handles the share action for an event, which may be null, and changes in its favorite state.
 */
package net.pelvevik.androidcolocator.listeners

import android.content.Context
import net.pelvevik.androidcolocator.model.Event

interface ShareListener {
    fun onShare(context: Context, sharedEvent: Event?)

    /** The shown event became (or stopped being) one of the user's favorites. */
    fun onActiveChanged(active: Boolean)
}
