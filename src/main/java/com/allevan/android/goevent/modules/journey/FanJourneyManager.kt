/*
 * Lets the app clear the fan journey's stored list of removed shows, through one shared instance
 * built from a possibly null context.
 */
package com.allevan.android.goevent.modules.journey

import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

class FanJourneyManager(context: Context?) {
  /**
   * The application context is kept, so the shared instance holds no activity. A null context
   * makes every call do nothing.
   */
  private val context = context?.applicationContext

  /** Forgets the shows the user removed from the fan journey, so they come back. */
  fun clearShowsRemoved() {
    val ctx = context ?: return
    // apply queues the removal instead of waiting on it.
    PreferenceStore("goevent", ctx).edit().remove(PreferenceKeys.journeyShowsRemovedKey()).apply()
  }

  companion object : SingletonHolder<FanJourneyManager, Context?>(::FanJourneyManager)
}
