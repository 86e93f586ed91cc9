package net.pelvevik.androidcolocator.q5

import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/** The onboarding step list: the step fragments, in the order they are shown. */
open class b(val steps: List<Class<out BaseOnboardingFragment>>)
