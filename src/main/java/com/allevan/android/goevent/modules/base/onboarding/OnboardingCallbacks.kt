package com.allevan.android.goevent.modules.base.onboarding

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/** The host of the onboarding steps: their listener, plus the context and activity they run in. */
interface OnboardingCallbacks : OnboardingStepListener {
    fun getOnboardingContext(): Context
    fun getOnboardingActivity(): AppCompatActivity
}
