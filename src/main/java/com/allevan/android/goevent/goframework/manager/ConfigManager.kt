/*
 * Supplies the default onboarding sequence: five step fragment classes in a fixed order, from
 * notification opt-in to e-mail sign-in, wrapped in a new OnboardingStepList on each call.
 */
package com.allevan.android.goevent.goframework.manager

import net.pelvevik.androidcolocator.config.OnboardingStepList
import net.pelvevik.androidcolocator.onboarding.EmailAuthStepFragment
import net.pelvevik.androidcolocator.onboarding.FacebookOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LiveNationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LocationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.NotificationOptInFragment

/**
 * Holds no state; every call returns a fresh list, so callers can use theirs without affecting
 * later calls.
 */
object ConfigManager {

    /** The first-run onboarding steps, in order. */
    @JvmStatic
    fun getDefaultStepConfig(): OnboardingStepList = OnboardingStepList(
        listOf(
            NotificationOptInFragment::class.java,
            LiveNationOnboardingFragment::class.java,
            LocationOnboardingFragment::class.java,
            FacebookOnboardingFragment::class.java,
            EmailAuthStepFragment::class.java
        )
    )
}
