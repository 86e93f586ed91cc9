/*
 * Lets an onboarding step tell its host whether to use fast background drawing.
 */
package com.allevan.android.goevent.goframework

/**
 * How an onboarding step wants to be drawn by its host.
 */
interface OnboardingSettings {
    fun isFastBackgroundDrawingRequested(): Boolean
}
