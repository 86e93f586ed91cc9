/*
 * Moves between the ordering screens of MainMobileActivity. Most methods push a fragment class
 * with a Bundle of arguments built by BundleFactory. The two home methods instead clear the
 * fragment back stack and put a fresh OrderingHomeFragment into R.id.fragment. Each bundle key
 * must match the key the receiving fragment expects, so renaming a key string here breaks that
 * screen. sendEmail and openVendorOrdering leave the fragment stack alone and start activities,
 * and the vendor intent is started only when OrderingIntents resolves it.
 */
package net.pelvevik.androidcolocator.coordinator

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.modules.ordering.Ordering
import com.allevan.android.goevent.modules.ordering.OrderingCartFragment
import com.allevan.android.goevent.modules.ordering.OrderingConfirmationFragment
import com.allevan.android.goevent.modules.ordering.OrderingDetailsFragment
import com.allevan.android.goevent.modules.ordering.OrderingHomeFragment
import com.allevan.android.goevent.modules.ordering.OrderingItemFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorFragment
import com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.bundle.BundleFactory
import net.pelvevik.androidcolocator.listeners.OrderingIntents

class OrderingNavigator(private val activity: MainMobileActivity) {
    fun resetToOrderingHome(currentFragment: BaseFragment) {
        // Entry 0 is the oldest entry, so popping it inclusively empties the whole back stack.
        // takeIf keeps getBackStackEntryAt from being called on an empty stack. A null
        // fragmentManager skips the pop entirely.
        val backStackEntry = currentFragment.fragmentManager?.takeIf { it.backStackEntryCount > 0 }?.getBackStackEntryAt(0)
        if (backStackEntry != null) {
            currentFragment.fragmentManager?.popBackStack(backStackEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // addToBackStack is never called, so the new home fragment becomes the root of the
        // container with no entry to go back to.
        val fragmentTransaction = currentFragment.fragmentManager?.beginTransaction()
        val orderingHomeFragment = OrderingHomeFragment::class.java.newInstance()
        fragmentTransaction?.replace(
            R.id.fragment,
            orderingHomeFragment,
            OrderingVendorFragment::class.java.name
        )
        fragmentTransaction?.commit()
        // commit only schedules the transaction, so resetHome runs on the new instance before the
        // transaction is carried out.
        orderingHomeFragment.resetHome()
    }

    /**
     * Clears the stack and replaces the fragment the same way as resetToOrderingHome, but never
     * calls resetHome on the new fragment.
     */
    fun returnToOrderingHome(currentFragment: BaseFragment) {
        val backStackEntry = currentFragment.fragmentManager?.takeIf { it.backStackEntryCount > 0 }?.getBackStackEntryAt(0)
        if (backStackEntry != null) {
            currentFragment.fragmentManager?.popBackStack(backStackEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val fragmentTransaction = currentFragment.fragmentManager?.beginTransaction()
        fragmentTransaction?.replace(
            R.id.fragment,
            OrderingHomeFragment::class.java.newInstance(),
            OrderingVendorFragment::class.java.name
        )
        fragmentTransaction?.commit()
    }

    /**
     * Goes through the footer fragment's startFragment rather than activity.pushFragment, and
     * passes the order under ORDER_KEY.
     */
    fun showOrderCart(footerFragment: BaseFragment, order: Order) {
        footerFragment.startFragment(
            OrderingCartFragment::class.java.newInstance(),
            OrderingCartFragment::class.java,
            BundleFactory.createBundle(Pair("ORDER_KEY", order))
        )
    }

    /**
     * Opens the same OrderingItemFragment as showVendorItem. The two callers differ only in which
     * keys their bundles hold.
     */
    fun showOrderItem(currentFragment: BaseFragment, orderItem: OrderItem) {
        activity.pushFragment(
            currentFragment,
            OrderingItemFragment::class.java,
            BundleFactory.createBundle(
                Pair(
                    "com.allevan.android.goevent.modules.ordering.OrderingCartFragment.ORDER_ITEM",
                    orderItem
                )
            )
        )
    }

    /**
     * Puts the vendor item and its vendor in one bundle, under two keys prefixed with the
     * OrderingVendorItemsFragment class name.
     */
    fun showVendorItem(currentFragment: BaseFragment, vendor: Vendor, vendorItem: VendorItem) {
        activity.pushFragment(
            currentFragment,
            OrderingItemFragment::class.java,
            BundleFactory.createBundle(
                Pair(
                    "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR_ITEM",
                    vendorItem
                ),
                Pair(
                    "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR",
                    vendor
                )
            )
        )
    }

    fun showOrderDetails(currentFragment: BaseFragment, order: Order) {
        activity.pushFragment(
            currentFragment,
            OrderingDetailsFragment::class.java,
            BundleFactory.createBundle(
                Pair(
                    "ORDER_BUNDLE_KEY",
                    order
                )
            )
        )
    }

    /**
     * Builds a mailto: URI from a localized string, then wraps the intent in a chooser titled by
     * another string so the user picks the app.
     */
    fun sendEmail() {
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:" + StringResources.getInstance(activity).getString(250054))
        }.also { intent ->
            activity.startActivity(Intent.createChooser(intent, StringResources.getInstance(activity).getString(250064)))
        }
    }

    /**
     * The caller's bundle is passed through unchanged and may be null.
     */
    fun showOrderConfirmation(currentFragment: BaseFragment, bundle: Bundle?) {
        activity.pushFragment(currentFragment, OrderingConfirmationFragment::class.java, bundle)
    }

    /**
     * Uses the same VENDOR key as showVendorItem.
     */
    fun showVendorItems(currentFragment: BaseFragment, vendor: Vendor) {
        activity.pushFragment(currentFragment,
            OrderingVendorItemsFragment::class.java,
            BundleFactory.createBundle( Pair(
                "com.allevan.android.goevent.modules.ordering.OrderingVendorItemsFragment.VENDOR",
                vendor
            )))
    }

    fun openVendorOrdering(vendor: Vendor) {
        val orderingIntent = Ordering.vendorIntent(activity, vendor)
        // When resolve returns null, nothing is started and nothing is reported.
        val resolvedIntent = OrderingIntents.IntentResolver.resolve(activity, orderingIntent)
        if (resolvedIntent != null) {
            activity.startActivity(resolvedIntent)
        }
    }
}
