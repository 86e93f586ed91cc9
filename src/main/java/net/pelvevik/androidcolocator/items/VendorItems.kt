package net.pelvevik.androidcolocator.items

import com.allevan.android.goevent.modules.ordering.model.Vendor

/** The vendors bound to the vendor list, in display order. */
class VendorItems(val vendors: List<Vendor>)
