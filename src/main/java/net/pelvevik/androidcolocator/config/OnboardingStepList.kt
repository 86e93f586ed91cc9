package net.pelvevik.androidcolocator.config

import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/** The onboarding step list: the step fragments, in the order they are shown. */
open class OnboardingStepList(val steps: List<Class<out BaseOnboardingFragment>>)
