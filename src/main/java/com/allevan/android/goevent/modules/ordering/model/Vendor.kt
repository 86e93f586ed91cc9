/*
 * Moves a vendor through a Parcel, with writeToParcel and createFromParcel handling fields in the
 * same fixed order. Adding or moving a field means changing both in step, or every later field
 * reads wrong.
 */
package com.allevan.android.goevent.modules.ordering.model

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A vendor that takes orders. Parcelable because it carries a Bundle of venue arguments and
 * travels in fragment arguments.
 */
class Vendor(
    val id: String,
    val categoryId: String,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val orderingUrl: String?,
    val latitude: Double?,
    val longitude: Double?,
    val items: HashMap<String, VendorItem>,
    val isOrderingEnabled: Boolean,
    val arguments: Bundle
) : Parcelable {

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each write here matches one read in createFromParcel, in the same order.
        dest.writeString(id)
        dest.writeString(categoryId)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(imageUrl)
        dest.writeString(orderingUrl)
        // writeValue marks a null, so a missing coordinate reads back as null.
        dest.writeValue(latitude)
        dest.writeValue(longitude)
        // The map is written as Serializable, which is why VendorItem is Serializable.
        dest.writeSerializable(items)
        // The Boolean is written as an int: 1 for true, 0 for false.
        dest.writeInt(if (isOrderingEnabled) 1 else 0)
        dest.writeBundle(arguments)
    }

    companion object CREATOR : Parcelable.Creator<Vendor> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): Vendor {
            // readValue and readBundle need a class loader to rebuild values of the app's own
            // classes.
            val loader = Vendor::class.java.classLoader
            // The !! reads match the fields that writeToParcel always writes as non-null.
            return Vendor(
                source.readString()!!, source.readString()!!, source.readString()!!, source.readString(),
                source.readString(), source.readString(), source.readValue(loader) as Double?,
                source.readValue(loader) as Double?, source.readSerializable() as HashMap<String, VendorItem>,
                source.readInt() == 1, source.readBundle(loader)!!
            )
        }

        /**
         * Parcelable arrays are created empty and filled by the platform.
         */
        override fun newArray(size: Int): Array<Vendor?> = arrayOfNulls(size)
    }
}
