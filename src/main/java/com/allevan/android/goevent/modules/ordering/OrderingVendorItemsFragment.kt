/*
 * Lists a vendor's items for the Vendor parcelled under VENDOR, and defines the keys that item
 * screens read.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.modules.ordering.model.Vendor
import net.pelvevik.androidcolocator.analytics.MetricEvent

/** A vendor's items: the vendor in VENDOR, then one line per item. */
class OrderingVendorItemsFragment : OrderingBaseFragment() {

    private val vendor get() = arguments?.getParcelable<Vendor>(VENDOR)

    /**
     * Without a vendor, no metric is sent.
     */
    override fun getViewMetric(): MetricEvent? = vendor?.let { MetricEvent.OrderingEvents.vendorItemListScreen(it.id) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vendor = vendor
        // Items are sorted by name, one "name  price" line each, such as "Fries  4.00". No vendor
        // gives no lines.
        val items = vendor?.items?.values?.sortedBy { it.name }?.map { "${it.name}  ${price(it.price)}" }.orEmpty()
        // The name and description lead, and a null description is dropped.
        return linesView(listOf(vendor?.name, vendor?.description) + items)
    }

    companion object {
        const val VENDOR = "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR"
        /**
         * OrderingItemFragment reads a VendorItem under this key.
         */
        const val VENDOR_ITEM = "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM"
    }
}
