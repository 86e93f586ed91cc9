/*
 * Holds the PT module's state. setup replaces the whole Core with a new one built on a PTApi for
 * the given endpoint, brand, app and event. Screens come from Hub, and PTBaseFragment and verbose
 * read core on each use, so they follow the latest setup. Until setup runs, core has isDebug false
 * and no api.
 */
package com.telrenia.module.ptcore

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.pass.PassFragment
import com.telrenia.module.ptcore.scanner.ScannerFragment

/** Entry point of the PT module: the app calls [setup] once, then screens come from [hub]. */
object PTCore {
    class Core(val isDebug: Boolean) {
        /**
         * Reading this before setup throws, because the default Core never gets an api.
         */
        lateinit var api: PTApi
            internal set
    }

    object Hub {
        /**
         * The caller's arguments go to the fragment unchanged.
         */
        fun createPassFragment(args: Bundle?): Fragment = PassFragment().apply { arguments = args }

        fun createScannerFragment(args: Bundle?): Fragment = ScannerFragment().apply { arguments = args }
    }

    /**
     * Volatile, so a core replaced by setup is seen by other threads.
     */
    @Volatile
    var core = Core(false)
        private set

    fun hub(): Hub = Hub

    /** Points the module at [endpoint] (the PT server's base URL) for one brand, app and event. */
    fun setup(
        context: Context, endpoint: String, brandId: String, mobileAppId: String, platformEventId: String,
        isDebug: Boolean, idProvider: PTDeviceIdProvider, cache: PTCacheProvider
    ) {
        // Each setup drops the previous Core and its api.
        core = Core(isDebug)
        // The application context is passed, so the api holds no activity.
        core.api = PTApi(context.applicationContext, brandId, mobileAppId, platformEventId, endpoint,
            null, idProvider, cache)
    }
}
