package net.pelvevik.androidcolocator.scanner

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.preference.PreferenceManager
import com.allevan.android.goevent.goframework.manager.SettingsManager
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import java.util.UUID

/** Sets the PT module up from the app's settings (pt_*), with a random device id and the app's preferences. */
object PTSetup {
    @JvmStatic
    fun init(context: Context) {
        val settings = SettingsManager.from(context)
        PTCore.setup(
            context,
            settings.getString("pt_endpoint") ?: "http://127.0.0.1:8089/",
            settings.getString("pt_brand_id") ?: "",
            settings.getString("pt_mobile_app_id") ?: "",
            settings.getString("pt_platform_event_id") ?: "",
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            PTDeviceIdProvider { UUID.randomUUID().toString() },
            PTCacheProvider(PreferenceManager.getDefaultSharedPreferences(context))
        )
    }
}
