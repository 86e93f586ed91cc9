package com.allevan.android.goevent.goframework.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.util.Locale

/** Distances from the device's last known location (needs a location permission). */
class DistanceManager private constructor(context: Context?) {

    companion object : SingletonHolder<DistanceManager, Context?>(::DistanceManager) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }

    /** Kilometres from the device to [location]; Double.MAX_VALUE when either position is unknown. */
    fun computeDistance(location: Location?, activity: Activity?): Double {
        val here = deviceLocation(activity)
        if (location == null || here == null) return Double.MAX_VALUE
        return here.distanceTo(location) / 1000.0
    }

    /** "350 m" or "2.4 km"; empty when either position is unknown. */
    fun formatDistance(location: Location?, activity: Activity?): String {
        val km = computeDistance(location, activity)
        return when {
            km == Double.MAX_VALUE -> ""
            km < 1 -> String.format(Locale.getDefault(), "%d m", Math.round(km * 1000))
            else -> String.format(Locale.getDefault(), "%.1f km", km)
        }
    }

    private fun deviceLocation(context: Context?): Location? {
        if (context == null) return null
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (!granted || manager == null) return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }
}
