/*
 * Gives dialog fragments the same resume-time view tracking as BaseFragment; the default null
 * metric tracks nothing.
 */
package com.allevan.android.goevent.goframework

import androidx.fragment.app.DialogFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.analytics.ViewMetricProvider

/**
 * A dialog fragment that tracks its view metric each time it is resumed.
 */
abstract class BaseDialogFragment : DialogFragment(), OnboardingSettings, ViewMetricProvider {

    override fun getViewMetric(): MetricEvent? = null

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a dialog shown again is tracked again.
        getViewMetric()?.let { GOAnalyticsManager.from(requireContext()).track(it) }
    }
}
