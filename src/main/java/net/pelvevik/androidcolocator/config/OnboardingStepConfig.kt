package net.pelvevik.androidcolocator.config

import android.content.Context
import android.text.SpannableString
import androidx.core.content.ContextCompat
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.railbird.R

/**
 * The content of an onboarding page, from text ids: title, body, body lines (one chevron row
 * each), buttons and an optional info line with its link. Indent and spacing are in dp.
 */
open class OnboardingStepConfig(
    context: Context,
    titleId: Int,
    bodyId: Int?,
    lineIds: List<Int>,
    positiveId: Int,
    negativeId: Int?,
    infoId: Int? = null,
    infoButtonId: Int? = null,
    infoLinkId: Int? = null
) {
    private val texts = StringResources.from(context)
    val title: String? = text(titleId)
    val bodyText: String? = text(bodyId)
    val bodyLines: List<SpannableString> = lineIds.map { SpannableString(text(it) ?: "") }
    val positiveButtonText: String? = text(positiveId)
    val negativeButtonText: String? = text(negativeId)
    val infoText: String? = text(infoId)
    val infoButtonText: String? = text(infoButtonId)
    val infoLink: String? = text(infoLinkId)
    val backgroundColor: Int = ContextCompat.getColor(context, R.color.onboarding_background)
    val padding: Int = (24 * context.resources.displayMetrics.density).toInt()
    val lineIndent: Int = 16
    val lineSpacing: Int = 8

    private fun text(id: Int?): String? = id?.let { texts.getString(it) }
}
