package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.icu.text.MeasureFormat
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.util.Locale

/**
 * How long before a favorite show its reminder comes, in minutes (-1: no reminder), kept under
 * PreferenceKeys.alertTimeBeforeKey(). The choices are [DELAYS]; the default is the one at index 4.
 */
class FavoritesReminderManager(context: Context?) {
  private val context = context?.applicationContext
  private val store get() = context?.let { PreferenceStore("goevent", it) }

  fun getReminderDelay(): Long =
    store?.getLong(PreferenceKeys.alertTimeBeforeKey(), DELAYS[DEFAULT_INDEX]) ?: DELAYS[DEFAULT_INDEX]

  /** Index in [DELAYS] of the current delay. */
  fun getReminderIndex(): Int = DELAYS.indexOf(getReminderDelay()).takeIf { it >= 0 } ?: DEFAULT_INDEX

  /** Sets the reminder to the choice at [index]. */
  fun setReminder(index: Int) {
    store?.edit()?.putLong(PreferenceKeys.alertTimeBeforeKey(), DELAYS[index.coerceIn(DELAYS.indices)])?.apply()
  }

  companion object : SingletonHolder<FavoritesReminderManager, Context?>(::FavoritesReminderManager) {
    val DELAYS = longArrayOf(-1, 5, 10, 15, 30, 60)
    private const val DEFAULT_INDEX = 4

    @JvmStatic
    fun getInstance(context: Context?) = from(context)

    /** The choices, as shown: "no reminder", then each delay. */
    @JvmStatic
    fun getReminderEntries(context: Context?): Array<CharSequence> = Array(DELAYS.size) { i ->
      if (DELAYS[i] == -1L) StringResources.from(context).getString(51804) else formatReminderDelay(context, DELAYS[i])
    }

    /** [delay] minutes in words in the app's language, e.g. "15 minutes", "1 hour". */
    @JvmStatic
    fun formatReminderDelay(context: Context?, delay: Long): String {
      val locale = context?.let { GOLocaleManager.getInstance(it).getCurrentLocale() } ?: Locale.getDefault()
      val measure = if (delay >= 60 && delay % 60 == 0L) Measure(delay / 60, MeasureUnit.HOUR) else Measure(delay, MeasureUnit.MINUTE)
      return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).format(measure)
    }
  }
}
