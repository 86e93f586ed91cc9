/*
 * Decides from one stored preference whether onboarding still has to run.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

class DataManager private constructor(context: Context?) {

    private val context = context?.applicationContext

    /** The e-mail sign-in is still to do while no ShowClix account is stored. */
    fun isOnboardingRequired(): Boolean {
        // Without a context it answers true, so onboarding is shown.
        val ctx = context ?: return true
        // Null and empty stored account info both count as missing.
        return PreferenceStore("goevent", ctx).getString(PreferenceKeys.showclixAccountInfoKey(), null).isNullOrEmpty()
    }

    companion object : SingletonHolder<DataManager, Context?>(::DataManager)
}
