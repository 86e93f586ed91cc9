/*
 * Runs a Facebook onboarding step that shows a consent page and connects a Facebook account when
 * its positive button is pressed. The step is offered whenever the user is not logged in through
 * Facebook as the current provider. When they are, it is offered only if FacebookManager reports
 * that a connection is still required. Pressing the positive button registers this fragment as the
 * user-state listener and starts a connect. A later onUserConnected call then updates the
 * authentication provider setting and finishes the step. The view is built from a data-bound
 * onboarding page whose buttons, info text, body and dialog layout are wired through base-class
 * helpers.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.facebook.FacebookSessionHelper
import com.allevan.android.goevent.goframework.manager.AuthenticationManager
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.analytics.MetricEvent.OnboardingEvents.OnboardingSkipSource
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding
import net.pelvevik.androidcolocator.step.ConsentStepView

open class FacebookOnboardingFragment : BaseOnboardingFragment(), FacebookManager.UserStateListener {

    companion object {
        val TAG = FacebookOnboardingFragment::class.java.simpleName
    }

    private var selectedType = OnboardingSkipSource.FACEBOOK

    /**
     * True only when a Facebook session exists and the AuthenticationManager's current provider
     * type is the Facebook provider, so a session that exists while another provider is selected
     * counts as not logged in.
     */
    private fun isFacebookLoggedIn(context: Context): Boolean {
        val isFacebookProvider = AuthenticationManager.getInstance(context).getProviderType() == FacebookAuthenticationProvider.type
        return FacebookSessionHelper(context).isLoggedIn() && isFacebookProvider
    }

    /**
     * Read from selectedType once at construction, which works because selectedType is declared
     * above it; later changes to selectedType do not change this value.
     */
    override val onboardingType = selectedType

    override fun isOnboardingAvailable(context: Context): Boolean =
        if (isFacebookLoggedIn(context))
            FacebookManager.isConnectionRequired()
        else true

    override fun onUserConnected(context: Context) {
        AuthenticationManager.getInstance(context).setAuthenticationProviderType(true, true)
        finishStep()
    }

    override fun onUserDisconnected(context: Context) {}
    override fun onUserNotConnected(context: Context) {}

    override fun onPositiveClick() {
        activity?.apply {
            // Inside apply, this is the activity, so the fragment is named through its label; the
            // listener is set before connect so that the connection result reaches
            // onUserConnected.
            FacebookManager.setUserListener(this, this@FacebookOnboardingFragment)
            FacebookManager.connect(this, object: FacebookManager.ConnectCallback {
                override fun onStarted(context: Context) {}
                override fun onCancelled(context: Context) {}
                override fun onFailed(context: Context) {}
                override fun onCompleted(context: Context?) {
                    if (this@FacebookOnboardingFragment.showsDialog)
                        this@FacebookOnboardingFragment.dismiss()
                }
            })
            if (this@FacebookOnboardingFragment.showsDialog)
                this@FacebookOnboardingFragment.dismiss()
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        val binding = DataBindingUtil.inflate<OnboardingPageBinding>( inflater, R.layout.onboarding_page, container, false )
        // Without a context nothing is bound, and the bare inflated root is returned.
        context?.let {
            stepConfig = ConsentStepView(it)
            binding.stepConfig = stepConfig

            val positiveButton: AppCompatButton = binding.onboardingPositiveButton
            val negativeButton: AppCompatButton = binding.onboardingNegativeButton
            bindButtons(positiveButton, negativeButton)

            val infoButton: AppCompatButton = binding.onboardingInfoButton
            val infoText: AppCompatTextView = binding.onboardingInfoTextview
            bindInfoButton(infoButton, infoText)

            val container = binding.onboardingBodyContainer
            populateBody(container)

            val constraint = binding.onboardingConstraintlayout
            val scroll = binding.onboardingScrollview
            applyDialogLayout(constraint, scroll)
        }
        return binding.root
    }
}
