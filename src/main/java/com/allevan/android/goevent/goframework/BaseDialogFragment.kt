package com.allevan.android.goevent.goframework

import androidx.fragment.app.DialogFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import net.pelvevik.androidcolocator.analytics.MetricEvent

/**
 * A dialog fragment that tracks its view metric each time it is resumed.
 */
abstract class BaseDialogFragment : DialogFragment(), OnboardingSettings, net.pelvevik.androidcolocator.o4.c {

    override fun getViewMetric(): MetricEvent? = null

    override fun onResume() {
        super.onResume()
        getViewMetric()?.let { GOAnalyticsManager.from(requireContext()).track(it) }
    }
}
