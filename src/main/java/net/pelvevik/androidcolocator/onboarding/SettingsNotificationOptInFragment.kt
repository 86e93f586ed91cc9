package net.pelvevik.androidcolocator.onboarding

/** The opt-in step as opened from settings: finishing it only closes the screen (see OnboardingActivity). */
open class SettingsNotificationOptInFragment : NotificationOptInFragment()
