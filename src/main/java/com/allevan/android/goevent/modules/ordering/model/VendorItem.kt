package com.allevan.android.goevent.modules.ordering.model

import java.io.Serializable

/** One thing a vendor sells. */
data class VendorItem(
    val id: String,
    val name: String,
    val description: String?,
    val price: Double,
    val category: String?
) : Serializable
