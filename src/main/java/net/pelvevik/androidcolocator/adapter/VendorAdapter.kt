/*
 * Shows a list of vendors from vendorItems, each row a vertical LinearLayout built in code with a
 * name, a description and an action button. The holder creates and attaches its three views once,
 * and binding only fills them and sets the click handlers for the row's vendor. A tap on the row
 * goes to vendorSelectListener and a tap on the button goes to vendorActionListener. The item
 * count follows vendorItems, so with none set the list is empty.
 */
package net.pelvevik.androidcolocator.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.modules.ordering.model.Vendor
import net.pelvevik.androidcolocator.items.VendorItems
import net.pelvevik.androidcolocator.listener.VendorActionListener
import net.pelvevik.androidcolocator.listener.VendorSelectListener

/**
 * One row per vendor: name, description and, when the vendor takes orders, an order button.
 * A tap on the row selects the vendor; the button asks for its action.
 */
class VendorAdapter(
    private val vendorSelectListener: VendorSelectListener,
    private val vendorActionListener: VendorActionListener
) : RecyclerView.Adapter<VendorAdapter.VendorHolder>() {

    /**
     * Read on every count and bind. Assigning it does not notify the adapter, so a caller has to
     * ask for the redraw.
     */
    var vendorItems: VendorItems? = null

    class VendorHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val name = TextView(row.context)
        val description = TextView(row.context)
        val action = Button(row.context)

        init {
            row.addView(name)
            row.addView(description)
            row.addView(action)
            // The label is set once here, because the holder's views are reused for every vendor
            // later bound to it.
            action.text = StringResources.from(row.context).getString(250080)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VendorHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        // RecyclerView.LayoutParams are set by hand because the row is built in code, not inflated
        // against a parent. The row fills the width and wraps its height.
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return VendorHolder(row)
    }

    override fun onBindViewHolder(holder: VendorHolder, position: Int) {
        // get and not getOrNull is enough, because position is below getItemCount, which is the
        // size of this same list.
        val vendor = vendorItems?.vendors?.get(position) ?: return
        holder.name.text = vendor.name
        holder.description.text = vendor.description
        holder.action.visibility = if (vendor.isOrderingEnabled) View.VISIBLE else View.GONE
        // Both handlers are set again on each bind, so a recycled row reports the vendor it now
        // shows and not the one it showed before.
        holder.itemView.setOnClickListener { vendorSelectListener.onVendorSelected(vendor) }
        holder.action.setOnClickListener { vendorActionListener.onVendorAction(vendor) }
    }

    override fun getItemCount() = vendorItems?.vendors?.size ?: 0
}
