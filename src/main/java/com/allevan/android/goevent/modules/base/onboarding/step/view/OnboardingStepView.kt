package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment
import net.pelvevik.androidcolocator.util.DeepLinkRouter

/**
 * An onboarding page built in code: title, body text, body container, info line and buttons.
 * The buttons call the step's onPositiveClick/onNegativeClick. Call setupView() once; subclasses
 * fill the page in populateContent().
 */
abstract class OnboardingStepView(protected val parentFragment: BaseOnboardingFragment, context: Context) :
    FrameLayout(context) {

    open val positiveButtonText: String? get() = null
    open val negativeButtonText: String? get() = null
    open val infoText: String? get() = null
    open val infoButtonText: String? get() = null
    open val positiveButtonImage: String? get() = null

    /** In dp: the margin around body rows and the gap between a bullet and its text. */
    protected val margin = 16
    protected val bulletGap = 8

    private lateinit var binding: OnboardingPageBinding
    val titleTextView: TextView get() = binding.onboardingTitle
    val bodyTextView: TextView get() = binding.onboardingBodyText
    val bodyContainerLayout: LinearLayout get() = binding.onboardingBodyContainer
    val positiveButton: AppCompatButton get() = binding.onboardingPositiveButton
    val negativeButton: AppCompatButton get() = binding.onboardingNegativeButton

    fun setupView() {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.onboarding_page, this, true)
        binding = OnboardingPageBinding.bind(getChildAt(0))
        positiveButton.setOnClickListener { parentFragment.onPositiveClick() }
        negativeButton.setOnClickListener { parentFragment.onNegativeClick() }
        // "Learn more" opens the privacy policy (text 903111 is its in-app link).
        binding.onboardingInfoButton.setOnClickListener {
            context.startActivity(DeepLinkRouter.createIntent(context, StringResources.from(context).getString(903111)))
        }
        populateContent()
    }

    open fun populateContent() {
        positiveButtonText?.let { positiveButton.text = it }
        negativeButtonText?.let { negativeButton.text = it }
        showText(binding.onboardingInfoTextview, infoText)
        showText(binding.onboardingInfoButton, infoButtonText)
        positiveButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.from(context).getDrawable(positiveButtonImage), null, null, null)
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** A row of a bullet and [text]; [gap] and [margin] are in dp. */
    protected fun createBulletRow(text: CharSequence, gap: Int, margin: Int): View {
        val density = resources.displayMetrics.density
        val color = binding.onboardingBodyText.currentTextColor
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { setMargins((margin * density).toInt(), 0, 0, (margin * density).toInt()) }
            addView(AppCompatTextView(context).apply {
                this.text = "•"
                setTextColor(color)
                setPadding(0, 0, (gap * density).toInt(), 0)
            })
            addView(AppCompatTextView(context).apply {
                this.text = text
                setTextColor(color)
                textSize = resources.getDimension(R.dimen.text_small) / density
            })
        }
    }
}
