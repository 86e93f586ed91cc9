package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * The plain step page: its title, buttons and fragment container are filled by the step
 * that hosts it (e.g. the e-mail step's EmailFragment).
 */
class ModernOnboardingStepView(parentFragment: BaseOnboardingFragment, context: Context) :
    OnboardingStepView(parentFragment, context)
