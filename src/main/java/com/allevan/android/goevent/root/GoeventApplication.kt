/*
 * Starts the app process by calling PTSetup.init and then loading the stored consent, and names
 * MainMobileActivity as the home activity.
 */
package com.allevan.android.goevent.root

import android.app.Activity
import android.app.Application
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import net.pelvevik.androidcolocator.scanner.PTSetup

class GoeventApplication : Application() {
    /**
     * The activity class that home navigation uses.
     */
    val homeActivityClass: Class<out Activity> = MainMobileActivity::class.java

    override fun onCreate() {
        super.onCreate()
        // This runs before the consent load below.
        PTSetup.init(this)
        // Loads the stored consent, so LiveNationManager knows the user from the start.
        ConsentProvider.from(this)
    }
}
