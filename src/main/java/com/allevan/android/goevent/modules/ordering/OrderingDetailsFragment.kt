/*
 * Shows the Order under ORDER_BUNDLE_KEY as its id line followed by its item and total lines, and
 * reports the order-details metric.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.modules.ordering.model.Order
import net.pelvevik.androidcolocator.analytics.MetricEvent

/** An order's details: its id, then its lines. */
class OrderingDetailsFragment : OrderingBaseFragment() {

    override fun getViewMetric(): MetricEvent = MetricEvent.OrderingEvents.orderDetailsScreen()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val order = arguments?.getSerializable(ORDER_BUNDLE_KEY) as? Order
        // A missing order puts a null id first, which linesView drops, and orderLines gives
        // nothing, so the screen is empty.
        return linesView(listOf(order?.id) + orderLines(order))
    }

    companion object {
        const val ORDER_BUNDLE_KEY = "ORDER_BUNDLE_KEY"
    }
}
