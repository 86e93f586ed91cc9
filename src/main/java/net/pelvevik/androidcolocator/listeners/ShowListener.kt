/*
 * A FragmentListener that can also start intents and hear about show updates.
 */
package net.pelvevik.androidcolocator.listeners

import android.content.Intent

interface ShowListener : FragmentListener {
    fun startIntent(intent: Intent)

    /** The show of that id changed: its row is to be shown again. */
    fun onShowUpdated(showId: Int?)
}
