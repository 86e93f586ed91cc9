package net.pelvevik.androidcolocator.step

import android.content.Context
import net.pelvevik.androidcolocator.config.OnboardingStepConfig

/** The location step's page; its body and button say whether location is already allowed. */
class LocationStepView(context: Context, hasPermission: Boolean) : OnboardingStepConfig(
    context,
    titleId = 903101,
    bodyId = if (hasPermission) 903103 else 903102,
    lineIds = listOf(903104, 903105),
    positiveId = if (hasPermission) 903107 else 903106,
    negativeId = 903108,
    infoId = 903109,
    infoButtonId = 903110,
    infoLinkId = 903111
)
