/*
 * Runs a Live Nation onboarding step that records the user's choice and handles privacy consent,
 * and is offered only while LiveNationManager reports no registration. onAttach loads the
 * ConsentProvider and a consent-enabled flag before any click can arrive. Both click handlers log
 * a livenation_fans event whose accept_push value is true or false. The positive path either
 * applies default consent or requests consent, then finishes the step. The negative path and the
 * view's notice button open the consent notice only while consent is enabled.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.evidon.ConsentNotice
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.LiveNationManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.modules.base.onboarding.step.view.AppNoticeStepView
import net.pelvevik.androidcolocator.analytics.MetricEvent.OnboardingEvents
import net.pelvevik.androidcolocator.analytics.MetricEvent.OnboardingEvents.OnboardingSkipSource
import net.pelvevik.androidcolocator.bundle.BundleFactory

class LiveNationOnboardingFragment: BaseOnboardingFragment() {

    private var noticeButton: View? = null
    private var stepView: AppNoticeStepView? = null
    private lateinit var consentProvider: ConsentProvider
    private var consentEnabled = false
    override val onboardingType = OnboardingSkipSource.LIVENATION

    override fun onAttach(context: Context) {
        super.onAttach(context)
        consentProvider = ConsentProvider.from(context.applicationContext)
        // The flag is true only when the resource text equals true, ignoring case; any other text,
        // including an empty one, leaves consent disabled.
        consentEnabled = StringResources.getInstance(context).getText(501740).toBoolean()
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        // The base view is created but not returned; the AppNoticeStepView below becomes the
        // content instead, and it stays null when there is no context.
        super.onCreateView(inflater, container, savedInstanceState)

        context?.let {
            stepView = AppNoticeStepView(this, it)
        }

        stepView?.setupView()
        noticeButton = stepView?.appNoticeOpenBtn
        noticeButton?.setOnClickListener { showConsentDialog() }
        return stepView
    }

    override fun getViewMetric() =
        OnboardingEvents.onboardingScreen(this::class.java.simpleName)

    override fun isOnboardingAvailable(context: Context): Boolean =
        !LiveNationManager.isRegistered()

    override fun onPositiveClick() {
        super.onPositiveClick()

        val bundle = BundleFactory.createBundle("accept_push" to "true")
        context?.let {
            GOAnalyticsManager
                .from(it)
                .logEvent("livenation_fans", bundle)
        }

        if (!consentEnabled) {
            consentProvider.applyDefaultConsent(lifecycleScope)
        }
        else if (consentEnabled) {
            // Consent is requested only when it is missing, so a user who has already given it is
            // not asked again.
            if (!consentProvider.hasConsent()) {
                consentProvider.requestConsent(lifecycleScope)
            }
        }

        // Reached on every positive click, whichever consent branch ran.
        finishStep()
    }

    override fun onNegativeClick() {
        super.onNegativeClick()

        val bundle = BundleFactory.createBundle("accept_push" to "false")
        context?.let {
            GOAnalyticsManager
                .from(it)
                .logEvent("livenation_fans", bundle)
        }

        if (consentEnabled) {
            context?.let {
                ConsentNotice.open(it)
            }
        }
    }

    private fun showConsentDialog() {
        if (consentEnabled) {
            context?.let {
                ConsentNotice.open(it)
            }
        }
    }
}
