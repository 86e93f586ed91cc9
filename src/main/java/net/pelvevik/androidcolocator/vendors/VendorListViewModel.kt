/*
 * Keeps a string-keyed vendor map in LiveData, starting from the map given at construction.
 * setVendors replaces the whole map.
 */
package net.pelvevik.androidcolocator.vendors

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.allevan.android.goevent.modules.ordering.model.Vendor

class VendorListViewModel(private val vendors: HashMap<String, Vendor>) : ViewModel() {
    /**
     * Created on first access through vendorsLiveData or setVendors, seeded with the constructor
     * map.
     */
    private val liveData: MutableLiveData<HashMap<String, Vendor>> by lazy {
        MutableLiveData<HashMap<String, Vendor>>().also {
            it.value = vendors
        }
    }

    val vendorsLiveData: LiveData<HashMap<String, Vendor>>
        get() = liveData

    /** Replaces the vendors with those of a later load. */
    fun setVendors(vendors: HashMap<String, Vendor>) {
        // Setting value must happen on the main thread, and observers then receive the new map.
        liveData.value = vendors
    }
}
