/*
 * Keeps one shared vendor store for the ordering screens and builds the intent that opens a
 * vendor's page. vendorsFor builds the store lazily from the repository current at that moment,
 * and returns the same store until release drops it. A repository swapped in while a store exists
 * only takes effect after release. vendorsFor and release lock on the object, so two threads never
 * build two stores.
 */
package com.allevan.android.goevent.modules.ordering

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorRepository
import net.pelvevik.androidcolocator.vendors.VendorDataSource

/**
 * Entry point of ordering: the vendor store shared by the ordering screens and the vendors'
 * ordering intents.
 */
object Ordering {
    /** The app's vendor source. */
    var repository: VendorRepository = VendorDataSource()

    /**
     * Null until the first vendorsFor and again after release.
     */
    private var store: VendorStore? = null

    /** The vendors loaded from a repository, published as a pair of (vendors, error message). */
    class VendorStore(private val repository: VendorRepository) {
        /**
         * Each value pairs a vendor map with an error message.
         */
        private val liveData = MutableLiveData<Pair<HashMap<String, Vendor>?, String?>>()

        /** The vendors last shown. */
        var vendors: HashMap<String, Vendor> = HashMap()
            /**
             * Only updateVendors replaces the map.
             */
            private set

        /**
         * Hands out the mutable instance itself, so holders can both observe it and set values on
         * it.
         */
        fun liveData() = liveData

        /**
         * Passes the callback straight to the repository. Nothing here writes the result into
         * vendors or liveData.
         */
        fun loadVendors(callback: (HashMap<String, Vendor>, String?) -> Unit) = repository.getVendors(callback)

        fun updateVendors(vendors: HashMap<String, Vendor>) {
            // Keeps the caller's map itself, not a copy.
            this.vendors = vendors
        }
    }

    /** The store kept until [release], made from the current repository on first use. */
    @Synchronized
    fun vendorsFor(context: Context): VendorStore = store ?: VendorStore(repository).also { store = it }

    /** Views the vendor's ordering page, carrying the vendor's arguments. */
    fun vendorIntent(activity: Activity, vendor: Vendor): Intent =
        Intent(Intent.ACTION_VIEW, vendor.orderingUrl?.let { Uri.parse(it) }).putExtras(vendor.arguments)

    /** Drops the store, so the next [vendorsFor] loads afresh. */
    @Synchronized
    fun release() {
        // The old store stays usable by anyone still holding it. It just is no longer handed out.
        store = null
    }
}
