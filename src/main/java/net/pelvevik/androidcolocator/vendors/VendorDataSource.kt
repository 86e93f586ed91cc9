package net.pelvevik.androidcolocator.vendors

import android.os.Bundle
import com.allevan.android.goevent.modules.ordering.model.Vendor
import com.allevan.android.goevent.modules.ordering.model.VendorRepository
import net.pelvevik.androidcolocator.venue.VenueModels.VenueInfos
import java.util.HashMap
import java.util.Random

/**
 * Manages the data and provides access to vendors
 */
class VendorDataSource: VendorRepository() {

    private val vendors = HashMap<String, Vendor>()

    init {
        populateVendors(5, 8)
    }

    /**
     * Populates a dummy list of vendors numbered from 0 to lastVendorNumber
     */
    private fun populateVendors(lastVendorNumber: Int, boothNumber: Int) {
        // The range is inclusive, so lastVendorNumber = 5 makes six vendors, keyed "0" to "5".
        for (i in 0..lastVendorNumber) {
            val boothId = i.toString()
            // Every other vendor gets a random position
            val coordinate = if (i % 2 == 0) Random().nextDouble() else null

            val bundle = Bundle()
            val name = "Vendor ${i}"
            val description = "Vendor sub ${i}"
            // The same value is passed for both coordinates, so odd vendors get null for both.
            bundle.putSerializable("com.allevan.android.goevent.fragment.ARGS_VENUE_INFOS", VenueInfos(coordinate, coordinate, i, name, description, null, null, null, false))

            val vendor = Vendor(
                boothId,
                "0",
                name,
                description,
                null,
                null,
                coordinate,
                coordinate,
                HashMap(),
                true,
                bundle)
            // The key is the same string as boothId.
            vendors[i.toString()] = vendor
        }
    }

    /**
     * Passes the list of vendors to the given callback
     */
    override fun getVendors(completion: (HashMap<String, Vendor>, String?) -> Unit) {
        // Hands over the internal map itself, never copied, with a null error.
        completion.invoke(vendors, null)
    }
}
