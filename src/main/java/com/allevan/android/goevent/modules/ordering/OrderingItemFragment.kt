/*
 * Shows one item, from either a cart item or a vendor's item. Its properties reread the arguments
 * on each access, and the view and the metric both build on them.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import net.pelvevik.androidcolocator.analytics.MetricEvent

/** One item: an ordered item of the cart (ORDER_ITEM), or a vendor's item with its vendor (VENDOR_ITEM, VENDOR). */
class OrderingItemFragment : OrderingBaseFragment() {

    /**
     * Present only when the screen was opened from a cart.
     */
    private val orderItem get() = arguments?.getSerializable(OrderingCartFragment.ORDER_ITEM) as? OrderItem
    private val vendor get() = arguments?.getParcelable<Vendor>(OrderingVendorItemsFragment.VENDOR)
    /**
     * A cart item's own item wins over VENDOR_ITEM.
     */
    private val item get() = orderItem?.item ?: arguments?.getSerializable(OrderingVendorItemsFragment.VENDOR_ITEM) as? VendorItem

    override fun getViewMetric(): MetricEvent? {
        // The vendor id comes from the VENDOR parcel, else from the cart item. With neither, no
        // metric is sent.
        val vendorId = vendor?.id ?: orderItem?.vendorId ?: return null
        // No item also means no metric.
        return MetricEvent.OrderingEvents.orderingItemScreen(vendorId, item?.id ?: return null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val item = item
        // Only cart items show a quantity. Quantity 2 at price 3.5 reads "2 x 3.50", while a
        // vendor item just reads "3.50".
        val quantity = orderItem?.let { "${it.quantity} x " }.orEmpty()
        // A null vendor or description is dropped, not shown as a blank line.
        return linesView(listOf(vendor?.name, item?.name, item?.description, item?.let { quantity + price(it.price) }))
    }
}
