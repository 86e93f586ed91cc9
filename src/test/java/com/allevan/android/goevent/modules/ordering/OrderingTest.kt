/*
 * Drives the ordering screens inside MainMobileActivity under Robolectric, checking the vendor
 * list, the landing dialog, navigation, and the error and reload states. Every test starts from
 * fresh(), which clears shared singletons and Ordering and then installs a VendorDataSource. Tests
 * that need other vendors or an error replace Ordering.repository before calling open(). Each
 * interaction is followed by idle(), so posted fragment transactions and callbacks have run before
 * the assertions. The helpers find the fragment hosted in R.id.fragment, lay out the RecyclerView
 * so its rows exist, and read the landing flag from the "goevent" preferences.
 */
package com.allevan.android.goevent.modules.ordering

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.widget.MenuBar
import com.allevan.android.goevent.modules.ordering.model.Order
import com.allevan.android.goevent.modules.ordering.model.OrderItem
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorItem
import com.allevan.android.goevent.modules.ordering.model.VendorRepository
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.coordinator.OrderingNavigator
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import net.pelvevik.androidcolocator.vendors.VendorDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class OrderingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        resetSingletons()
        // Ordering is released and given a VendorDataSource before every test; with that source
        // the list shows six vendors, as the first test asserts.
        Ordering.release()
        Ordering.repository = VendorDataSource()
    }

    /**
     * Builds the activity from an intent naming the fragment class and its arguments, runs setup()
     * to resume it, then drains the main looper so the fragment's first load has finished.
     */
    private fun open(cls: Class<out Fragment>, args: Bundle? = null): MainMobileActivity =
        Robolectric.buildActivity(MainMobileActivity::class.java, FragmentIntents.create(app, cls, args)).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screen(activity: MainMobileActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment)!!

    /**
     * RecyclerView only creates view holders during layout, so the list is measured and laid out
     * at a fixed 1000 by 5000 pixels; without this, findViewHolderForAdapterPosition in row()
     * would return null and the !! would throw.
     */
    private fun list(activity: MainMobileActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
    }

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup

    /**
     * Assumes the fragment's root view is a ViewGroup whose first child is a TextView, as on the
     * items and details screens tested here.
     */
    private fun text(fragment: Fragment) = ((fragment.view as ViewGroup).getChildAt(0) as TextView).text.toString()

    /**
     * False when the key was never written; it becomes true only after the landing dialog's
     * positive button is pressed.
     */
    private fun landingShown() = PreferenceStore("goevent", app).getBoolean(PreferenceKeys.orderingLandingShownKey(), false)

    private fun landingDialog(activity: MainMobileActivity): AlertDialog {
        activity.findViewById<View>(R.id.ordering_info_button).performClick()
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun content(activity: MainMobileActivity) =
        screen(activity).childFragmentManager.findFragmentById(R.id.content_container)

    /**
     * Answers synchronously inside getVendors, keys the given vendors by id and passes the error
     * through unchanged; with duplicate ids, associateBy keeps only the last vendor.
     */
    private fun repository(vararg vendors: Vendor, error: String? = null) = object : VendorRepository() {
        override fun getVendors(completion: (HashMap<String, Vendor>, String?) -> Unit) =
            completion(HashMap(vendors.associateBy { it.id }), error)
    }

    /**
     * Only the id and the optional url vary between tests; the name is "Stand " plus the id, and
     * every other field is fixed.
     */
    private fun vendor(id: String, url: String?) =
        Vendor(id, "0", "Stand $id", null, null, url, null, null, HashMap(), true, Bundle())

    @Test
    fun vendorListShowsTheSixVendorsAndATapOpensTheVendorsItems() {
        val activity = open(OrderingVendorFragment::class.java)
        // After setup and idle the load has already finished, so both the shimmer placeholder and
        // the stateful view are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.stateful_view).visibility)
        val list = list(activity)
        assertEquals(6, list.adapter!!.itemCount)

        // The name is read from row 3 before the click, so the checks below compare the pushed
        // screen's Vendor argument and heading with what that row showed.
        val name = (row(list, 3).getChildAt(0) as TextView).text.toString()
        row(list, 3).performClick()
        idle()

        val items = screen(activity) as OrderingVendorItemsFragment
        val vendor = items.requireArguments().getParcelable<Vendor>(OrderingVendorItemsFragment.VENDOR)!!
        assertEquals(name, vendor.name)
        assertTrue(text(items).startsWith(name))

        // Back to the list: its new view has the only registered network callback.
        activity.onBackPressed()
        idle()
        assertTrue(screen(activity) is OrderingVendorFragment)
        assertEquals(1, shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.size)
    }

    @Test
    fun landingOkStoresTheFlagAndShowsTheLandingContent() {
        val activity = open(OrderingLandingFragment::class.java)
        // Before the dialog is answered, the content container holds an OrderingView and the menu
        // bar's last child shows the title.
        assertTrue(content(activity) is OrderingView)
        val menuBar = activity.findViewById<MenuBar>(R.id.menu_bar)
        assertEquals("Ordering", (menuBar.getChildAt(menuBar.childCount - 1) as TextView).text.toString())

        // landingDialog taps the info button and returns the latest dialog Robolectric recorded;
        // its positive button must both store the flag and swap the content.
        landingDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(landingShown())
        assertTrue(content(activity) is LandingView)
        // A second activity opened afterwards reads the stored flag and shows LandingView at once.
        assertTrue(open(OrderingLandingFragment::class.java).let { content(it) } is LandingView)
    }

    @Test
    fun navigatorPushesTheScreenWithItsArguments() {
        val activity = open(OrderingVendorFragment::class.java)
        // Two Fries at 3.5 each make 7.0; the expected text formats it with "%.2f" in the default
        // locale instead of hard-coding a decimal separator.
        val item = VendorItem("i1", "Fries", "Salted", 3.5, "food")
        val order = Order("A17", "2", listOf(OrderItem("2", item, 2)), "EUR")

        OrderingNavigator(activity).showOrderDetails(screen(activity) as OrderingVendorFragment, order)
        idle()

        val details = screen(activity) as OrderingDetailsFragment
        assertEquals(order, details.requireArguments().getSerializable(OrderingDetailsFragment.ORDER_BUNDLE_KEY))
        assertEquals("A17\n2 x Fries  ${"%.2f".format(7.0)}\nTotal ${"%.2f".format(7.0)} EUR", text(details))
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        // resetToOrderingHome must leave OrderingHomeFragment as the only fragment with an empty
        // back stack, not just pop the details screen.
        OrderingNavigator(activity).resetToOrderingHome(details)
        idle()
        assertEquals(listOf(OrderingHomeFragment::class.java), activity.supportFragmentManager.fragments.map { it.javaClass })
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun anErrorFromTheRepositoryShowsTheErrorState() {
        // One vendor and an error arrive together; the assertions require the error state to win,
        // with the list hidden even though a vendor came back.
        Ordering.repository = repository(vendor("1", null), error = "Server unreachable")
        val activity = open(OrderingVendorFragment::class.java)

        val stateful = activity.findViewById<StatefulView>(R.id.stateful_view)
        assertEquals(View.VISIBLE, stateful.visibility)
        assertEquals(View.VISIBLE, stateful.getChildAt(1).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shimmer_view_container).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun vendorsLoadedAfterAnErrorShowTheListAgain() {
        // vendors is a var captured by the repository's closure, so reassigning it changes what
        // the next getVendors call returns without replacing Ordering.repository.
        var vendors = listOf(vendor("1", null))
        Ordering.repository = object : VendorRepository() {
            override fun getVendors(completion: (HashMap<String, Vendor>, String?) -> Unit) =
                completion(HashMap(vendors.associateBy { it.id }), null)
        }
        val activity = open(OrderingVendorFragment::class.java)
        assertEquals(1, list(activity).adapter!!.itemCount)
        // single() also asserts that exactly one network callback is registered; onLost on that
        // callback must bring up the stateful view.
        val callback = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()
        callback.onLost(ShadowNetwork.newInstance(1))
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.stateful_view).visibility)

        // The reload brings a changed list.
        vendors = listOf(vendor("1", null), vendor("2", null))
        // onAvailable causes a new getVendors call, which now yields two vendors; the stateful
        // view hides and the list shows both.
        callback.onAvailable(ShadowNetwork.newInstance(1))
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.stateful_view).visibility)
        assertEquals(View.VISIBLE, list(activity).visibility)
        assertEquals(2, list(activity).adapter!!.itemCount)
    }

    @Test
    fun cancelLeavesTheFlagUnset() {
        val activity = open(OrderingLandingFragment::class.java)

        // The negative button closes the dialog without writing the flag, so the content stays an
        // OrderingView.
        landingDialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()

        assertFalse(landingShown())
        assertTrue(content(activity) is OrderingView)
    }

    @Test
    fun theVendorActionStartsItsIntentOnlyWhenSomethingHandlesIt() {
        Ordering.repository = repository(vendor("1", null))
        var activity = open(OrderingVendorFragment::class.java)
        // Child 2 of a row is the vendor action; with a null url, tapping it starts no activity.
        row(list(activity), 0).getChildAt(2).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)

        val url = "https://order.example/stand/2"
        val handler = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "example.browser"; name = "Browser" } }
        // Registers a handler for a VIEW intent with exactly this Uri, so the package manager can
        // resolve it and the fragment will start the intent.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler)
        // Ordering is released again, as in fresh(), before the repository is swapped for one
        // whose only vendor carries the url.
        Ordering.release()
        Ordering.repository = repository(vendor("2", url))
        activity = open(OrderingVendorFragment::class.java)
        row(list(activity), 0).getChildAt(2).performClick()
        assertEquals(Uri.parse(url), shadowOf(activity).nextStartedActivity.data)
    }
}
