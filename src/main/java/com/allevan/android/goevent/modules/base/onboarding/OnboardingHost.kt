/*
 * Declares what an onboarding host must supply: its settings, whether onboarding is available, and
 * an optional activity.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.allevan.android.goevent.goframework.OnboardingSettings

interface OnboardingHost {

    fun getOnboardingSettings(): OnboardingSettings

    fun isOnboardingAvailable(context: Context): Boolean

    fun getOnboardingActivity(): FragmentActivity?
}
