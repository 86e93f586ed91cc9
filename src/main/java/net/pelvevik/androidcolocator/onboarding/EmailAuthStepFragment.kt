/*
 * Onboarding step that embeds GO's EmailFragment for magic link sign-in inside a
 * ModernOnboardingStepView. onCreateView hides the view's scroll area and shows its fragment
 * container. It hands the title, the buttons, the origin argument and finishListener to the
 * EmailFragment, then commits that fragment into the container. Button clicks are forwarded to the
 * EmailFragment instead of the base behavior, so this step tracks no skip. When the EmailFragment
 * reports completion, finishListener ends either the whole onboarding or only this step, depending
 * on the origin argument.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import com.allevan.android.goevent.ViewIds
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment
import com.allevan.android.goevent.goframework.manager.DataManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin
import com.allevan.android.goevent.modules.base.onboarding.step.view.ModernOnboardingStepView
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.analytics.MetricEvent

/**
 * Onboarding step that hosts GO's EmailFragment for ShowClix magic link authentication.
 */
class EmailAuthStepFragment : BaseOnboardingFragment() {

    override val onboardingType = MetricEvent.OnboardingEvents.OnboardingSkipSource.SHOWCLIX

    /**
     * Created in onCreateView; the click overrides read it, so they must not run before the view
     * exists.
     */
    private lateinit var authFragment: EmailFragment

    /**
     * Always available when the magic link setting is "false",
     * otherwise the data manager decides.
     */
    override fun isOnboardingAvailable(context: Context): Boolean {
        val dataManager = DataManager.from(context)
        // toBoolean turns any text other than "true" (ignoring case) into false, so only a missing
        // value or "true" defers to the data manager.
        val magicLinkSetting =
            StringResources.from(context).getString(800000)?.toBoolean()
        return if (magicLinkSetting == false) {
            true
        } else {
            dataManager.isOnboardingRequired()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = ModernOnboardingStepView(this, requireContext())
        view.setupView()
        view.findViewById<ScrollView>(ViewIds.onboarding_scrollview).visibility = View.INVISIBLE
        view.findViewById<FrameLayout>(ViewIds.fragment_container).visibility =
            View.VISIBLE

        authFragment = EmailFragment()
        authFragment.setupComponents(
            view.titleTextView,
            finishListener,
            view.positiveButton,
            view.negativeButton,
            arguments?.getString("magic_link_origin")
        )

        // Uses the activity's fragment manager and an asynchronous commit; without an activity,
        // the auth fragment is never attached.
        activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->
            transaction.replace(R.id.fragment_container, authFragment)
            transaction.commit()
        }

        return view
    }

    override fun onPositiveClick() {
        // Replaces the base hook entirely, so the EmailFragment alone decides whether the step
        // finishes.
        authFragment.onboardingClickListener.positiveClicked()
    }

    override fun onNegativeClick() {
        // Unlike the base version, this neither tracks a skip nor calls finishStep.
        authFragment.onboardingClickListener.negativeClicked()
    }

    /**
     * Coming from tickets or the right menu finishes the onboarding;
     * otherwise it continues with the next step.
     */
    private val finishListener = object : OnFinishedListener {
        override fun onFinished() {
            // The argument has to match a MagicLinkOrigin constant name exactly, because valueOf
            // rejects any other text; a missing argument falls through to finishStep.
            val magicLinkOrigin =
                arguments?.getString("magic_link_origin")
                    ?.let { MagicLinkOrigin.valueOf(it) }
            when (magicLinkOrigin) {
                MagicLinkOrigin.Tickets,
                MagicLinkOrigin.RightMenu -> finishOnboarding()
                else -> finishStep()
            }
        }
    }

    /**
     * Callback handed to GO's EmailFragment through setupComponents.
     */
    interface OnFinishedListener {

        fun onFinished()
    }
}
