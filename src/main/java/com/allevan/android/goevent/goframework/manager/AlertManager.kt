/*
 * Stores one number, the minutes before a show, where -1 means alerts are off.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

/**
 * Favorite alerts: how many minutes before a show they come, -1 when they are off. Kept under
 * alertTimeBeforeKey(), the key of FavoritesReminderManager, with the same default.
 */
class AlertManager(context: Context?) {
    private val context = context?.applicationContext
    private val store get() = context?.let { PreferenceStore("goevent", it) }

    val defaultAlertTime = 30

    /**
     * With no stored value it returns the default 30; with no context it returns -1, so alerts
     * read as off.
     */
    fun getAlertTime(): Long = store?.getLong(PreferenceKeys.alertTimeBeforeKey(), defaultAlertTime.toLong()) ?: -1L

    fun enableAlerts(alertTime: Long) = setAlertTime(alertTime)

    /**
     * -1 is stored explicitly, so a later read returns -1 rather than falling back to 30.
     */
    fun disableAlerts() = setAlertTime(-1L)

    private fun setAlertTime(alertTime: Long) {
        store?.edit()?.putLong(PreferenceKeys.alertTimeBeforeKey(), alertTime)?.apply()
    }

    companion object : SingletonHolder<AlertManager, Context?>(::AlertManager)
}
