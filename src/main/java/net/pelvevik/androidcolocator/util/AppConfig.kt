/*
 * Gives app-wide info: version strings from the package manager and VersionManager, the store and
 * website links, and a location-permission check. The permission check keeps its result in a
 * shared field between calls, so a granted state is looked up only once. Where a lookup fails, the
 * version getters return a fallback instead of throwing.
 */
package net.pelvevik.androidcolocator.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.VersionManager
import net.pelvevik.androidcolocator.map.MapInfoStore

/*ktlint-disable*/
object AppConfig {
    /**
     * MIN_VALUE matches neither PERMISSION_GRANTED nor PERMISSION_DENIED, so the first check
     * always asks the package manager.
     */
    private var locationPermissionState = Integer.MIN_VALUE
    private val baseUrl = "https://www.eventsite.example/app/"
    private val marketUrlPrefix = "market://details?id="

    fun getVersion(): String{
        // A fixed string, not read from the package; getVersionName reads the installed one.
        return "6.86.0"
    }

    fun getMarketUrl(context: Context): String {
        return marketUrlPrefix + context.packageName
    }

    fun buildWebsiteUrl(context: Context, withSpace: Boolean = false): String {
        val projectName = "sample-2021"
        return baseUrl + projectName + if (withSpace == true) " " else ""
    }

    @SuppressLint("Deprecation")
    fun getVersionCode(context: Context, defaultValue: Int): Int {
        var versionCode = defaultValue
        try {
            val pInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
            // A null packageManager makes pInfo null, so !! throws; the catch then returns
            // defaultValue, as it does for any lookup failure.
            versionCode = pInfo!!.versionCode
        } catch (e: Exception) {}
        return versionCode
    }

    fun getDebugInfo(context: Context): String {
        // With data version 12, info version 4 and map version 7 this gives "S:12 - I:4<br
        // />M:7<br />", using HTML line breaks.
        return "S:" + VersionManager.from(context).dataVersion + " - I:" +
                VersionManager.from(
                    context
                ).infoVersion + "<br />M:" + MapInfoStore.from(context).version + "<br />"
    }

    fun getInfoVersion(context: Context): String {
        return (VersionManager.from(context).infoVersion).toString()
    }

    fun getMapInfo(context: Context): String {
        return MapInfoStore.from(context).mapInfoString
    }

    // 1 is the key of the project name text
    fun getProjectName(context: Context): String =
        StringResources.from(context).getString(1)

    fun getWebsiteUrl(context : Context) : String = buildWebsiteUrl(context = context)

    fun getVersionName(context: Context): String {
        var version: String
        try {
            // Any null along the chain makes !! throw, and the catch turns that into an empty
            // string.
            version = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionName!!
        } catch (e: Exception) {
            version = ""
        }

        return version
    }

    fun getSummaryVersion(context: Context): String {
        return (VersionManager.from(context).dataVersion).toString()
    }

    // A granted state is kept once looked up; any other is looked up again, as the user may
    // grant the permission later
    fun isLocationPermissionGranted(context: Context?):Boolean{
        if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
            val status = context?.packageManager?.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                context.packageName
            )

            // Any other status, including null when context is null, leaves the state as it was.
            when (status) {
                PackageManager.PERMISSION_GRANTED -> {
                    locationPermissionState = PackageManager.PERMISSION_GRANTED
                }
                PackageManager.PERMISSION_DENIED -> {
                    locationPermissionState = PackageManager.PERMISSION_DENIED
                }
            }
        }

        // A null context returns false even when a granted state is already cached.
        return  context != null && locationPermissionState == PackageManager.PERMISSION_GRANTED

    }

}
