/*
 * Passes ticket and ordering intents to a receiver. IntentResolver keeps an intent only when the
 * package manager finds an activity for it, so onIntent may receive null.
 */
package net.pelvevik.androidcolocator.listeners

import android.content.Context
import android.content.Intent

/** Receives the intent of a ticket or ordering action (null when nothing can handle it). */
interface OrderingIntents {
    fun onIntent(intent: Intent?)

    object IntentResolver {
        /** The intent when an installed activity handles it, else null. */
        @JvmStatic
        fun resolve(context: Context, intent: Intent?): Intent? =
            intent?.takeIf { it.resolveActivity(context.packageManager) != null }
    }
}
