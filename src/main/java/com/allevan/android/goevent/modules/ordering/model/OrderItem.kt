/*
 * total is recomputed on each read: price 3.5 times quantity 2 gives 7.0.
 */
package com.allevan.android.goevent.modules.ordering.model

import java.io.Serializable

/** A vendor item and how many of it are ordered. */
data class OrderItem(val vendorId: String, val item: VendorItem, val quantity: Int) : Serializable {
    val total: Double
        get() = item.price * quantity
}
