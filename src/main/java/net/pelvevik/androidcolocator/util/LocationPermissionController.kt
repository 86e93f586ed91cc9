package net.pelvevik.androidcolocator.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore

/**
 * Asks for location for an onboarding step and reports the answer through [onGranted] or
 * [onDenied]; [onSettingsOpened] runs when the app's settings screen is opened instead.
 * "Pending" marks a request left to the settings screen, whose answer comes back on return.
 */
class LocationPermissionController(
    private val activity: FragmentActivity,
    private val onGranted: () -> Unit,
    private val onDenied: () -> Unit,
    private val onSettingsOpened: () -> Unit
) {
    private var pending = false
    private val store get() = PreferenceStore("goevent", activity)

    fun isPending() = pending

    fun setPending(value: Boolean) {
        pending = value
    }

    /** True when the system no longer asks (the user chose never again): the permission is then given in settings. */
    fun mustOpenSettings(): Boolean = store.getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false) &&
            !PermissionHelper.getInstance(activity).isPermissionGranted(PermissionHelper.PermissionRequest.LOCATION.permission)

    fun openSettings() {
        pending = true
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        onSettingsOpened()
    }

    fun requestLocation() = requestPermission(PermissionHelper.PermissionRequest.LOCATION)

    fun requestPermission(request: PermissionHelper.PermissionRequest) {
        PermissionHelper.getInstance(activity).requestPermission(activity, request) { granted ->
            if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, request.permission)) {
                store.putBoolean(PreferenceKeys.locationNeverAskAgainKey(), true)
            }
            GOAnalyticsManager.from(activity).track(MetricEvent.PermissionEvents.permissionChange(request.type.key, granted, null))
            if (granted) onGranted() else onDenied()
        }
    }
}
