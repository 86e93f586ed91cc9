/*
 * Builds a Bundle from key-value pairs, choosing the put call by the value's runtime type.
 */
package net.pelvevik.androidcolocator.bundle

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object BundleFactory {

    /** A bundle of the pairs' values: texts, parcelables or serializables. */
    @JvmStatic
    fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
        for ((key, value) in pairs) {
            // The order of the cases matters. A String is also Serializable but goes in as a
            // string, and a Parcelable that is also Serializable goes in as a parcelable. Null and
            // other types are skipped.
            when (value) {
                is String -> putString(key, value)
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
            }
        }
    }
}
