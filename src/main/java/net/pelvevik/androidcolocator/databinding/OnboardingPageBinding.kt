/*
 * Binds the onboarding page by hand: each field finds its view once, and assigning stepConfig
 * copies its title, body, info and button texts onto those views.
 */
package net.pelvevik.androidcolocator.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.config.OnboardingStepConfig

/** Binding of layout onboarding_page; setting [stepConfig] shows its texts on the page. */
class OnboardingPageBinding(root: View) : ViewDataBinding(root) {

    /**
     * findViewById returns null for a missing id, and these non-null fields then fail at
     * construction, so the layout must contain all nine ids.
     */
    val onboardingConstraintlayout: ConstraintLayout = root.findViewById(R.id.onboarding_constraintlayout)
    val onboardingTitle: TextView = root.findViewById(R.id.onboarding_title)
    val onboardingScrollview: ScrollView = root.findViewById(R.id.onboarding_scrollview)
    val onboardingBodyText: TextView = root.findViewById(R.id.onboarding_body_text)
    val onboardingBodyContainer: LinearLayout = root.findViewById(R.id.onboarding_body_container)
    val onboardingInfoTextview: AppCompatTextView = root.findViewById(R.id.onboarding_info_textview)
    val onboardingInfoButton: AppCompatButton = root.findViewById(R.id.onboarding_info_button)
    val onboardingPositiveButton: AppCompatButton = root.findViewById(R.id.onboarding_positive_button)
    val onboardingNegativeButton: AppCompatButton = root.findViewById(R.id.onboarding_negative_button)

    var stepConfig: OnboardingStepConfig? = null
        set(value) {
            field = value
            // Setting null keeps the texts already shown; nothing is cleared.
            value ?: return
            // Only these six texts are copied. The config's body lines, info link, colour and
            // spacing are not applied by this setter.
            onboardingTitle.text = value.title
            onboardingBodyText.text = value.bodyText
            onboardingInfoTextview.text = value.infoText
            onboardingInfoButton.text = value.infoButtonText
            onboardingPositiveButton.text = value.positiveButtonText
            onboardingNegativeButton.text = value.negativeButtonText
        }

    companion object {
        @JvmStatic
        fun bind(view: View): OnboardingPageBinding = OnboardingPageBinding(view)
    }
}
