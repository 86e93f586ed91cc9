/*
 * Receives a tap on a vendor row itself.
 */
package net.pelvevik.androidcolocator.listener

import com.allevan.android.goevent.modules.ordering.model.Vendor

interface VendorSelectListener {
    fun onVendorSelected(vendor: Vendor)
}
