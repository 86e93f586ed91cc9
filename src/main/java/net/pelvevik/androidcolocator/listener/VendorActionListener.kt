/*
 * Receives a tap on a vendor row's action button.
 */
package net.pelvevik.androidcolocator.listener

import com.allevan.android.goevent.modules.ordering.model.Vendor

interface VendorActionListener {
    fun onVendorAction(vendor: Vendor)
}
