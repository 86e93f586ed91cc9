package net.pelvevik.androidcolocator.step

import android.content.Context
import net.pelvevik.androidcolocator.config.OnboardingStepConfig

/** The page that asks consent to connect a Facebook account. */
class ConsentStepView(context: Context) : OnboardingStepConfig(
    context,
    titleId = 903121,
    bodyId = 903122,
    lineIds = listOf(903123, 903124),
    positiveId = 903125,
    negativeId = 903126,
    infoId = 903127,
    infoButtonId = 903110,
    infoLinkId = 903111
)
