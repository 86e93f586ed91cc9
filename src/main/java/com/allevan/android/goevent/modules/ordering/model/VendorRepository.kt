package com.allevan.android.goevent.modules.ordering.model

/** Where the vendors come from. */
abstract class VendorRepository {
    /** Hands the vendors keyed by id to [completion], or an error message as its second argument. */
    abstract fun getVendors(completion: (HashMap<String, Vendor>, String?) -> Unit)
}
