/*
 * Lets a link listener also start a link's own intent.
 */
package net.pelvevik.androidcolocator.listeners

import android.content.Intent

/** A LinkClickListener that also starts a link's own intent, when it has one. */
interface LinkIntentListener : LinkClickListener {
    fun startIntent(intent: Intent)
}
