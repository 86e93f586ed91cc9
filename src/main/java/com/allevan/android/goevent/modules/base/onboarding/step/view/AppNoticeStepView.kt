/*
 * Fills an onboarding step with app-notice text built entirely in code. After the base content is
 * populated, the body container is cleared and refilled with a centred intro line, two bullet rows
 * and a closing line. When a string flag parses as true, it also gets a notice message and an
 * underlined, link-like text. Every text comes from StringResources ids and uses the theme colour
 * onboarding_main_color. Button texts come from the same resources, and the positive button has no
 * image.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.railbird.R

import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

class AppNoticeStepView(
        parentFragment : BaseOnboardingFragment,
        context: Context)
    : OnboardingStepView(parentFragment, context) {

    override val positiveButtonText: String?
        get() = textManager?.getString(501713)

    override val negativeButtonText: String?
        get() = textManager?.getString(501714)

    override val infoText: String
        get() = StringResources.from(context).getString(501706)

    override val infoButtonText: String
        get() = StringResources.from(context).getString(501707)

    override val positiveButtonImage: String?
        get() = null

    /**
     * Both managers come from the parent fragment's context and may be null, so every use of these
     * two fields below falls back with ?. or ?:.
     */
    private val themeManager: StyleResources? = StyleResources.from(parentFragment.context)
    private val textManager: StringResources? = StringResources.from(parentFragment.context)

    /**
     * Set at the end of populateContent when the notice flag is true; it is never cleared here.
     */
    var appNoticeOpenBtn: View? = null

    override fun populateContent() {
        super.populateContent()
        titleTextView.text = textManager?.getString(501708)
        // Clears whatever the base populateContent put in the body, and any views from an earlier
        // call, before adding this step's own views.
        bodyContainerLayout.removeAllViews()

        // margin from the base view is scaled by screen density into pixels, e.g. 16 at density
        // 2.0 gives 32 px; it is used only as a bottom margin.
        val marginOutside = (resources.displayMetrics.density * margin).toInt()
        // Zero, so these text views get a margin only at the bottom.
        val marginInside = 0

        val defaultContentText: TextView = AppCompatTextView(context).apply {
            val linLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            linLayoutParam.setMargins(marginInside, marginInside, marginInside, marginOutside)
            layoutParams = linLayoutParam

            gravity = Gravity.CENTER_HORIZONTAL
            // The trailing newline adds an empty line before the bullets.
            text = "${textManager?.getString(501709)}\n"
            // With no theme manager, the colour falls back to 0, which as ARGB is fully
            // transparent.
            setTextColor(themeManager?.getColor("onboarding_main_color") ?: 0)
            // getDimension returns pixels, and dividing by density turns that back into the dp
            // number that textSize reads as sp, e.g. 42 px at density 3.0 gives 14.
            textSize = resources.getDimension(R.dimen.text_small) / resources.displayMetrics.density
        }
        bodyContainerLayout.addView(defaultContentText)

        val noticeBullets = arrayListOf(
                SpannableString(textManager?.getString(501710) ),
                SpannableString(textManager?.getString(501711) )
        )

        for (notice in noticeBullets) {
            // Each row comes from the base view's createBulletRow, using its bullet gap and
            // margin.
            bodyContainerLayout.addView(createBulletRow(notice, bulletGap, margin))
        }

        val callText: TextView  = AppCompatTextView(context).apply {

            val linLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            linLayoutParam.setMargins(marginInside, marginInside, marginInside, marginOutside)
            layoutParams = linLayoutParam

            gravity = Gravity.CENTER_HORIZONTAL
            // The leading newline adds an empty line after the bullets.
            text = "\n${textManager?.getString(501712)}"
            setTextColor(themeManager?.getColor("onboarding_main_color") ?: 0)
            textSize = resources.getDimension(R.dimen.text_small)/resources.displayMetrics.density
        }
        bodyContainerLayout.addView(callText)

        // toBoolean is true only for the text "true" in any letter case; any other string hides
        // the notice.
        val shouldDisplayAppNotice = StringResources.from(context).getString(501740).toBoolean()

        if (shouldDisplayAppNotice) {

            val linLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The bottom margin is marginInside, which is 0, so the message sits directly above
            // the underlined text.
            linLayoutParam.setMargins(0, 0, 0, marginInside)
            val appNoticeMessage: TextView = AppCompatTextView(context).apply {
                layoutParams = linLayoutParam

                gravity = Gravity.CENTER_HORIZONTAL
                text = textManager?.getString(501729)
                setTextColor(themeManager?.getColor("onboarding_main_color") ?: 0)
                textSize = resources.getDimension(R.dimen.text_small) / resources.displayMetrics.density
            }
            bodyContainerLayout.addView(appNoticeMessage)


            val layoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(0, 0, 0, marginOutside)
            val appNoticeOpenBtn: TextView = AppCompatTextView(context).apply {

                layoutParams = layoutParam

                gravity = Gravity.CENTER_HORIZONTAL
                text = textManager?.getString(501730)
                setTextColor(themeManager?.getColor("onboarding_main_color") ?: 0)
                textSize = resources.getDimension(R.dimen.text_small) / resources.displayMetrics.density
                // The underline flag is added to the existing paint flags rather than replacing
                // them.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            bodyContainerLayout.addView(appNoticeOpenBtn)
            // The local of the same name shadows the property, so this. is needed to store it.
            this.appNoticeOpenBtn = appNoticeOpenBtn
        }
    }
}
