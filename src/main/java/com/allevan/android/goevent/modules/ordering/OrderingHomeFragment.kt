package com.allevan.android.goevent.modules.ordering

/** The ordering home: the vendor list that the ordering screens return to. */
class OrderingHomeFragment : OrderingVendorFragment() {

    /** Starts the home afresh: the shared vendor store is dropped, so the vendors load again. */
    fun resetHome() = Ordering.release()
}
