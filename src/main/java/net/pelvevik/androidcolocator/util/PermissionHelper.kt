/*
 * Checks whether the app already holds a runtime permission and, if not, asks the system through
 * ActivityCompat, keeping the caller's callback in a SparseArray under the request's code. The
 * callback runs later from onRequestPermissionsResult, so the activity must forward its result
 * there, or the callback never fires.
 */
package net.pelvevik.androidcolocator.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import net.pelvevik.androidcolocator.analytics.MetricEvent.PermissionEvents.PermissionType

/**
 * Checks runtime permissions and asks for them; the activity passes its
 * onRequestPermissionsResult here, which answers the pending request of that code.
 */
class PermissionHelper(context: Context?) {

    enum class PermissionRequest(val permission: String, val type: PermissionType) {
        LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, PermissionType.LOCATION);

        /**
         * LOCATION has ordinal 0, so its code is 7300; a second constant would get 7301, which
         * keeps codes distinct per constant.
         */
        val requestCode get() = 7300 + ordinal
    }

    private val context = context?.applicationContext
    private val pending = SparseArray<(Boolean) -> Unit>()

    fun isPermissionGranted(permission: String): Boolean =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun checkPermission(permission: String): Boolean = isPermissionGranted(permission)

    /** Asks [activity] for [request]'s permission; [onResult] gets whether it is granted. */
    fun requestPermission(activity: Activity, request: PermissionRequest, onResult: (Boolean) -> Unit) {
        if (isPermissionGranted(request.permission)) {
            onResult(true)
            return
        }
        // A second request with the same code, made before the first is answered, replaces the
        // earlier callback, which then never runs.
        pending.put(request.requestCode, onResult)
        ActivityCompat.requestPermissions(activity, arrayOf(request.permission), request.requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for codes with no stored callback are ignored.
        val onResult = pending.get(requestCode) ?: return
        pending.remove(requestCode)
        // An empty result, as when the dialog is interrupted, counts as denied.
        onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object : SingletonHolder<PermissionHelper, Context?>(::PermissionHelper) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}
