/*
 * total is summed over the items on each read, and an order with no items totals 0.0.
 */
package com.allevan.android.goevent.modules.ordering.model

import java.io.Serializable

/** An order placed with one vendor. */
data class Order(val id: String, val vendorId: String, val items: List<OrderItem>, val currency: String?) : Serializable {
    val total: Double
        get() = items.sumOf { it.total }
}
