/*
 * Base class for onboarding step fragments. It records whether the step was opened as a dialog,
 * through any of the three show overrides, or embedded in a host. It ends steps through an
 * OnboardingStepListener taken from the attaching activity. Subclasses build their own views and
 * then call the protected helpers, which read the shared stepConfig to size the dialog window,
 * fill a body container with indented lines, and wire the info link and the two buttons. The
 * negative path tracks a skip and then finishes the step. finishStep tells the listener first and
 * dismisses only in dialog mode.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.allevan.android.goevent.goframework.BaseDialogFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.android.goevent.modules.base.onboarding.OnboardingStepListener
import com.allevan.android.goevent.modules.base.onboarding.OnboardingHost
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.config.OnboardingStepConfig
import net.pelvevik.androidcolocator.util.DeepLinkRouter
import net.pelvevik.androidcolocator.util.WebLinkIntents

/**
 * Shared base for onboarding step fragments.
 *
 * Provides uniform support for:
 *  - dialog mode vs host-activity mode
 *  - body rendering from the step config
 *  - link handling (internal routes + web)
 *  - positive / negative button wiring
 *  - analytics tracking
 *  - availability contract (override [isOnboardingAvailable])
 */
abstract class BaseOnboardingFragment : BaseDialogFragment(), OnboardingHost {

    /**
     * Set in onAttach from the activity when it implements the interface; all step completion goes
     * through it and is silently skipped while it is null.
     */
    open var stepListener: OnboardingStepListener? = null
    /**
     * Supplies colors, padding, the info link and the body lines; every helper that reads it
     * returns without changes when it is null.
     */
    open var stepConfig: OnboardingStepConfig? = null

    /**
     * Reported through isFastBackgroundDrawingRequested; starts false.
     */
    private var fastBackgroundRequested: Boolean = false
    /**
     * Holds the parent passed to onCreateView, exposed through getContainerView; null until the
     * view is created.
     */
    private var container: ViewGroup? = null
    /**
     * Becomes true only when one of the show overrides runs; a fragment added through an ordinary
     * transaction keeps false, which the helpers treat as host-activity mode.
     */
    private var isDialog: Boolean = false

    abstract val onboardingType: MetricEvent.OnboardingEvents.OnboardingSkipSource

    fun getContainerView(): ViewGroup? = container

    override fun getOnboardingActivity(): FragmentActivity? {
        return activity
    }

    fun isDialogMode(): Boolean {
        return isDialog
    }

    override fun getOnboardingSettings(): BaseDialogFragment {
        return this
    }

    open fun onPositiveClick() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is replaced only when the activity is null or implements the interface;
        // with any other activity, the listener that was already set is kept.
        if (activity == null || activity is OnboardingStepListener?) {
            stepListener = activity as OnboardingStepListener?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.container = container
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Subclass hook that runs on every onStart, so it repeats each time the fragment returns
        // to the foreground.
        onStepStarted()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        isDialog = true
        super.show(manager, tag)
    }

    /**
     * showNow creates the view synchronously inside super.showNow, so the flag has to be true
     * before delegating for the dialog helpers to act.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        isDialog = true
        super.showNow(manager, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        isDialog = true
        return super.show(transaction, tag)
    }

    open fun onStepStarted() {}

    /**
     * Ends the whole flow instead of advancing, and does not dismiss the dialog itself.
     */
    protected fun finishOnboarding() {
        stepListener?.onboardingIsFinished()
    }

    /**
     * Advances the flow first and dismisses only in dialog mode; in host mode the fragment stays,
     * and the listener decides what comes next.
     */
    open fun finishStep() {
        stepListener?.proceedToNextStep()

        if (isDialogMode()) {
            dismiss()
        }
    }

    /**
     * Acts only in dialog mode with a config and an existing window. It makes the window full
     * width and as tall as its content, padding the left, top and right with the config value and
     * leaving the bottom at zero; padding 24 gives (24, 24, 24, 0).
     */
    protected fun applyDialogLayout(mainLayout: ConstraintLayout, scrollView: ScrollView) {
        if (!isDialogMode()) {
            return
        }

        val config = stepConfig
        if (config == null) {
            return
        }
        val backgroundColor = config.backgroundColor
        val horizontalPadding = config.padding

        val window = dialog?.window ?: return

        val layoutParams = window.attributes
        // The scroll view also wraps its content, so the window height follows the content rather
        // than filling the screen.
        scrollView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mainLayout.setBackgroundColor(backgroundColor)
        mainLayout.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, 0)

        // The attributes object is changed in place and then written back, so the window applies
        // the new width and height.
        window.setAttributes(layoutParams)
        window.requestFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * A null or blank infoLink hides both views as INVISIBLE, which keeps their space in the
     * layout; otherwise the button opens the link through openLink.
     */
    protected fun bindInfoButton(infoButton: AppCompatButton, infoText: AppCompatTextView) {
        val url = stepConfig?.infoLink
        if (url.isNullOrBlank()) {
            infoText.visibility = View.INVISIBLE
            infoButton.visibility = View.INVISIBLE
        } else {
            infoButton.setOnClickListener { openLink(url) }
        }
    }

    /**
     * Clicks go through the open hooks, so subclasses change behavior by overriding
     * onPositiveClick or onNegativeClick rather than rebinding the buttons.
     */
    protected fun bindButtons(positiveButton: AppCompatButton, negativeButton: AppCompatButton) {
        positiveButton.setOnClickListener { onPositiveClick() }
        negativeButton.setOnClickListener { onNegativeClick() }
    }

    /**
     * Without a config or lines, the existing children stay as they are; only a non-empty list
     * clears the container before rebuilding it.
     */
    protected fun populateBody(bodyContainer: LinearLayout) {
        val config = stepConfig ?: return
        if (config.bodyLines.isEmpty()) {
            return
        }

        bodyContainer.removeAllViews()

        config.bodyLines.forEach { segments ->
            bodyContainer.addView(createBodyLine(segments, config.lineIndent, config.lineSpacing))
        }
    }

    /**
     * Makes one TextView per line. A blank line gives an empty, unstyled view that acts as
     * spacing. Indent and spacing are dp values converted to pixels, so indent 16 at density 2.0
     * gives a 32 px margin. Returns null when the fragment has no context.
     */
    private fun createBodyLine(segment: SpannableString, spanIndent: Int, spanSpacing: Int): TextView? {
        val context = context ?: return null
        val textView: TextView = AppCompatTextView(context)
        if (segment.isBlank()) {
            return textView
        }

        val horizontalMargin = (spanIndent * resources.displayMetrics.density).toInt()
        val bottomPadding = (spanSpacing * resources.displayMetrics.density).toInt()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 0, 0, bottomPadding)
        }

        textView.layoutParams = layoutParams
        textView.gravity = Gravity.START
        textView.setTextColor(StyleResources.from(textView.context).getColor("onboarding_main_color"))
        // The textSize setter takes sp, so the dimension's pixel value is divided by density; 28
        // px at density 2.0 gives 14.
        textView.textSize =
            textView.resources.getDimension(R.dimen.text_small) / textView.resources.displayMetrics.density

        // The blank check above ensures at least one character for the range 0..1, and a leading
        // margin span applies to its whole paragraph.
        segment.setSpan(
            ChevronLeadingMarginSpan(horizontalMargin),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        textView.text = segment

        return textView
    }

    private fun openLink(link: String?) {
        if (link.isNullOrBlank()) {
            return
        }

        if (link.startsWith("internal://") && DeepLinkRouter.canHandle(context, link)) {
            activity?.startActivity(DeepLinkRouter.createIntent(context, link))
            return
        }

        activity?.startActivity(WebLinkIntents.createIntent(context, link))
    }

    open fun onNegativeClick() {
        // Sends the onboarding skip event for this step's type.
        trackSkip()
        // Skipping still advances the flow and, in dialog mode, dismisses.
        finishStep()
    }

    /**
     * Public, so a subclass that replaces onNegativeClick can still report a skip; does nothing
     * without a context.
     */
    fun trackSkip() {
        val currentContext = context
        if (currentContext != null) {
            GOAnalyticsManager.from(currentContext).track(
                MetricEvent.OnboardingEvents.onboardingSkip(onboardingType.title)
            )
        }
    }

    open fun onViewReady() {}

    override fun isFastBackgroundDrawingRequested(): Boolean {
        return fastBackgroundRequested
    }

    /**
     * Reserves indent pixels before each line of the paragraph it covers and draws the charRight
     * glyph inside that margin.
     */
    protected inner class ChevronLeadingMarginSpan(private val indent: Int) : LeadingMarginSpan {
        override fun drawLeadingMargin(
            canvas: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int,
            bottom: Int, text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
        ) {
            val spanned = text as Spanned
            val spanStart = spanned.getSpanStart(this)
            // drawLeadingMargin runs for every line of the paragraph; comparing against the span
            // start limits the glyph to the line where the span begins.
            if (spanStart == start) {
                val old = p.style
                p.style = Paint.Style.FILL
                val charRight = "\u3009"
                // Drawn at x 0 whatever x and dir are, with its baseline raised by the paint's
                // descent from the line bottom.
                canvas.drawText(charRight, 0f, (bottom - p.descent()).toFloat(), p)
                // The Paint is shared with the text layout, so its style is put back after
                // drawing.
                p.setStyle(old)
            }
        }

        override fun getLeadingMargin(first: Boolean): Int {
            return indent
        }
    }
}
