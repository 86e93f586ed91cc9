/*
 * Combines a build setting and a user preference into isRunning, which changes only when
 * applySettings is called.
 */
package com.allevan.android.goevent.goframework.manager

import android.app.Activity
import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

/**
 * The colocator (on-site location service). It is offered when settings.properties sets
 * "colocator_enabled"; the user turns it off with PreferenceKeys.colocatorDisableKey().
 */
class ColocatorManager(context: Context?) {
  private val context = context?.applicationContext

  /** Whether the colocator runs, as last applied. */
  var isRunning = false
    private set

  fun isEnabled(): Boolean = SettingsManager.from(context).getBoolean("colocator_enabled")

  /** Starts or stops the colocator as the settings now say. */
  fun applySettings(activity: Activity?) {
    // Without a context the user flag counts as set, so the colocator is not running.
    val disabled = context?.let { PreferenceStore("goevent", it).getBoolean(PreferenceKeys.colocatorDisableKey(), false) } ?: true
    // For example, setting enabled and user flag false gives running; a false setting or a true
    // flag gives stopped.
    isRunning = isEnabled() && !disabled
  }

  companion object : SingletonHolder<ColocatorManager, Context?>(::ColocatorManager) {
    @JvmStatic
    fun getInstance(context: Context?) = from(context)
  }
}
