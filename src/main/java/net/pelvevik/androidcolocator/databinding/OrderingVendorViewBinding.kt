/*
 * Binds the vendor view: it finds the shimmer, the stateful view and the recycler once, and passes
 * assigned vendor items on to the recycler's VendorAdapter.
 */
package net.pelvevik.androidcolocator.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.railbird.R
import com.facebook.shimmer.ShimmerFrameLayout
import net.pelvevik.androidcolocator.adapter.VendorAdapter
import net.pelvevik.androidcolocator.items.VendorItems

/** Binding of layout ordering_vendor_view; setting [vendorItems] hands them to the list's adapter. */
class OrderingVendorViewBinding(root: View) : ViewDataBinding(root) {

    val shimmerViewContainer: ShimmerFrameLayout = root.findViewById(R.id.shimmer_view_container)
    val statefulView: StatefulView = root.findViewById(R.id.stateful_view)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    var vendorItems: VendorItems? = null
        set(value) {
            field = value
            (recyclerView.adapter as? VendorAdapter)?.vendorItems = value
        }

    companion object {
        @JvmStatic
        fun bind(view: View) = OrderingVendorViewBinding(view)
    }
}
