package com.allevan.android.goevent.goframework.manager

import net.pelvevik.androidcolocator.onboarding.EmailAuthStepFragment
import net.pelvevik.androidcolocator.onboarding.FacebookOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LiveNationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LocationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.NotificationOptInFragment
import net.pelvevik.androidcolocator.q5.b

object ConfigManager {

    /** The first-run onboarding steps, in order. */
    @JvmStatic
    fun getDefaultStepConfig(): b = b(
        listOf(
            NotificationOptInFragment::class.java,
            LiveNationOnboardingFragment::class.java,
            LocationOnboardingFragment::class.java,
            FacebookOnboardingFragment::class.java,
            EmailAuthStepFragment::class.java
        )
    )
}
