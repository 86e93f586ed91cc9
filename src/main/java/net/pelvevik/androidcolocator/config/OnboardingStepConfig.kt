/*
 * Resolves an onboarding page's texts from string ids once, at construction, and holds them
 * together with the page's colour and spacing values for the page binding to read.
 */
package net.pelvevik.androidcolocator.config

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.railbird.R

/**
 * The content of an onboarding page, from text ids: title, body, body lines (one chevron row
 * each), buttons and an info line with its link. Indent and spacing are in dp.
 */
open class OnboardingStepConfig(
    context: Context,
    titleId: Int,
    bodyId: Int,
    lineIds: List<Int>,
    positiveId: Int,
    negativeId: Int,
    infoId: Int,
    infoButtonId: Int,
    infoLinkId: Int
) {
    private val texts = StringResources.from(context)
    val title = texts.getString(titleId)
    val bodyText = texts.getString(bodyId)
    /**
     * Each line becomes a SpannableString, in the order given by lineIds.
     */
    val bodyLines = lineIds.map { SpannableString(texts.getString(it)) }
    val positiveButtonText = texts.getString(positiveId)
    val negativeButtonText = texts.getString(negativeId)
    val infoText = texts.getString(infoId)
    val infoButtonText = texts.getString(infoButtonId)
    val infoLink = texts.getString(infoLinkId)
    /**
     * Read from resources only once, when the config is built.
     */
    val backgroundColor: Int = ContextCompat.getColor(context, R.color.onboarding_background)
    /**
     * 24 dp converted to pixels and truncated: at density 2.625 this gives 63.
     */
    val padding: Int = (24 * context.resources.displayMetrics.density).toInt()
    val lineIndent: Int = 16
    val lineSpacing: Int = 8
}
