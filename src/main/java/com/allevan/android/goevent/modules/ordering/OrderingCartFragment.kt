/*
 * Lists the lines of the Order stored under ORDER_KEY, and defines the argument keys for a cart
 * and for one of its items.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allevan.android.goevent.modules.ordering.model.Order

/** The cart: the lines of the order in ORDER_KEY. */
class OrderingCartFragment : OrderingBaseFragment() {

    /**
     * A missing argument, or one that is not an Order, gives an empty screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        linesView(orderLines(arguments?.getSerializable(ORDER_KEY) as? Order))

    companion object {
        const val ORDER_KEY = "ORDER_KEY"
        // OrderingItemFragment reads an OrderItem under this key.
        const val ORDER_ITEM = "com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM"
    }
}
