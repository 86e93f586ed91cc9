package net.pelvevik.androidcolocator.config

import net.pelvevik.androidcolocator.onboarding.SettingsNotificationOptInFragment

/** The step list of the opt-in screen opened from settings. */
class SettingsOptInStepList : OnboardingStepList(listOf(SettingsNotificationOptInFragment::class.java))
