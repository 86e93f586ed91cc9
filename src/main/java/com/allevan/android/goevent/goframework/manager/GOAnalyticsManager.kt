package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.os.Bundle
import android.util.Log
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

/**
 * Sends metric events to the log (tag GOMetrics) while tracking is on. The switch is stored under
 * PreferenceKeys.metricsKey(), the key of the settings' metrics switch; it is on until turned off.
 */
class GOAnalyticsManager(context: Context?) {
    private val store = context?.let { PreferenceStore("goevent", it.applicationContext ?: it) }

    private fun isTrackingEnabled(): Boolean = store?.getBoolean(PreferenceKeys.metricsKey(), true) ?: true

    fun setTrackingEnabled(enabled: Boolean) {
        store?.edit()?.putBoolean(PreferenceKeys.metricsKey(), enabled)?.apply()
    }

    fun track(event: MetricEvent?) {
        if (event != null && isTrackingEnabled()) Log.i(TAG, event.toString())
    }

    fun logEvent(name: String, bundle: Bundle?) {
        if (!isTrackingEnabled()) return
        val params = bundle?.keySet()?.sorted()?.joinToString(", ") { "$it=${bundle.get(it)}" }.orEmpty()
        Log.i(TAG, "$name{$params}")
    }

    companion object : SingletonHolder<GOAnalyticsManager, Context?>(::GOAnalyticsManager) {
        const val TAG = "GOMetrics"
    }
}
