package com.allevan.android.goevent.modules.base.onboarding

/** What an onboarding step tells its host when it is done. */
interface OnboardingStepListener {
    fun proceedToNextStep()
    fun onboardingIsFinished()
}
