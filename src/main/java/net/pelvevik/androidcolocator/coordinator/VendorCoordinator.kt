package net.pelvevik.androidcolocator.coordinator

import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.modules.ordering.model.Vendor

/** Turns the vendor list's taps into ordering navigation. */
class VendorCoordinator(private val navigator: OrderingNavigator) {

    /** Opens the vendor's items. */
    fun selectVendor(fragment: BaseFragment, vendor: Vendor) = navigator.showVendorItems(fragment, vendor)

    /** Opens the vendor's ordering intent, if something handles it. */
    fun performAction(vendor: Vendor) = navigator.openVendorOrdering(vendor)
}
