package net.pelvevik.androidcolocator.bundle

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object BundleFactory {

    /** A bundle of the pairs' values: texts, numbers, booleans, parcelables, serializables or null. */
    @JvmStatic
    fun createBundle(vararg pairs: Pair<String, Any?>): Bundle = Bundle().apply {
        for ((key, value) in pairs) {
            when (value) {
                null -> putString(key, null)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Bundle -> putBundle(key, value)
                is Parcelable -> putParcelable(key, value)
                is Serializable -> putSerializable(key, value)
                else -> throw IllegalArgumentException("Cannot put ${value.javaClass.name} in a bundle (key $key)")
            }
        }
    }
}
