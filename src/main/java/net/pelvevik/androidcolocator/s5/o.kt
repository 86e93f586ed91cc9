package net.pelvevik.androidcolocator.s5

import net.pelvevik.androidcolocator.onboarding.NotificationOptInFragment

/** The opt-in step as opened from settings: finishing it only closes the screen (see OnboardingActivity). */
open class o : NotificationOptInFragment()
