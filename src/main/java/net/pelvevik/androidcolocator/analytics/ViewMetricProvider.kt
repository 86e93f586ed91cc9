/*
 * A screen's analytics event, or null when it reports nothing.
 */
package net.pelvevik.androidcolocator.analytics

/**
 * A screen that reports itself to analytics when it is shown; null reports nothing.
 */
interface ViewMetricProvider {
    fun getViewMetric(): MetricEvent?
}
