package net.pelvevik.androidcolocator.o4

import net.pelvevik.androidcolocator.analytics.MetricEvent

/**
 * A screen that reports itself to analytics when it is shown; null reports nothing.
 */
interface c {
    fun getViewMetric(): MetricEvent?
}
