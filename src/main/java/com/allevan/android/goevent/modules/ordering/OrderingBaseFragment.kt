/*
 * Gathers what every ordering screen shares. It gives them the host's navigator and the shared
 * vendor store, plus a way to render text lines in a scroll view with the list background.
 * orderLines and price turn an order into those lines, and the subclasses pass the result to
 * linesView in onCreateView.
 */
package com.allevan.android.goevent.modules.ordering

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import net.pelvevik.androidcolocator.coordinator.OrderingNavigator

/** Base of the ordering screens: their navigation, the shared vendor store and their content style. */
abstract class OrderingBaseFragment : BaseFragment() {

    /** The ordering navigation of the host activity. */
    fun getOrderingNavigator() = OrderingNavigator(requireActivity() as MainMobileActivity)

    /**
     * Every ordering screen gets the same store until Ordering.release.
     */
    fun getVendorStore() = Ordering.vendorsFor(requireContext())

    /** Gives the screen's content view the list background. */
    fun setupContentView(view: View) {
        // The color is looked up by its style name.
        view.setBackgroundColor(StyleResources.from(view.context).getColor("list_background"))
    }

    /** A scrolling text of the lines, for the screens that show what their arguments carry. */
    protected fun linesView(lines: List<String?>): View {
        val text = TextView(requireContext())
        // Nulls are dropped, so missing fields leave no blank lines: listOf("Bar", null, "Beer")
        // shows "Bar\nBeer".
        text.text = lines.filterNotNull().joinToString("\n")
        return ScrollView(requireContext()).also {
            it.addView(text)
            // The background goes on the scroll view, behind the text.
            setupContentView(it)
        }
    }

    /** One line per ordered item, then the total. */
    protected fun orderLines(order: Order?): List<String> {
        // With no order there are no lines, so the screen is empty.
        order ?: return emptyList()
        // With no currency the text ends in a space, which trim removes below.
        val total = "${StringResources.from(context).getString(250081)} ${price(order.total)} ${order.currency.orEmpty()}"
        // An item line with quantity 2, name Beer and price 3.5 reads "2 x Beer  7.00", and the
        // total line comes last.
        return order.items.map { "${it.quantity} x ${it.item.name}  ${price(it.total)}" } + total.trim()
    }

    /**
     * Always shows two decimals in the default locale, so 7.0 reads "7.00", or "7,00" where the
     * comma is the decimal mark.
     */
    protected fun price(value: Double) = "%.2f".format(value)
}
