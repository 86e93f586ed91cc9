/*
 * The fragment owns only the e-mail field. The hosting step owns the title and buttons, hands them
 * in through setupComponents, and forwards its button clicks to onboardingClickListener. A
 * positive click validates the address and requests the link in the view's lifecycle scope. On
 * success it rewrites the title; on failure it marks the field. A negative click ends the step
 * through the finished listener. setupComponents and onCreateView may run in either order, because
 * the click handler returns early while the field is missing.
 */
package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.onboarding.EmailAuthStepFragment

/**
 * Asks for an e-mail address and has ShowClix send a magic sign-in link to it. The hosting step's
 * title and buttons are handed in through [setupComponents].
 */
class EmailFragment : Fragment() {

    interface OnboardingClickListener {
        fun positiveClicked()
        fun negativeClicked()
    }

    private var titleView: TextView? = null
    private var finishedListener: EmailAuthStepFragment.OnFinishedListener? = null
    /**
     * Stays Onboarding unless setupComponents receives an origin name.
     */
    private var origin = MagicLinkOrigin.Onboarding
    private var emailInput: EditText? = null

    fun setupComponents(
        title: TextView, listener: EmailAuthStepFragment.OnFinishedListener,
        positive: TextView, negative: TextView, magicLinkOrigin: String?
    ) {
        val texts = StringResources.from(title.context)
        titleView = title
        finishedListener = listener
        // A non-null name must exactly match a MagicLinkOrigin constant, e.g. "Onboarding";
        // valueOf throws IllegalArgumentException for any other string.
        origin = magicLinkOrigin?.let { MagicLinkOrigin.valueOf(it) } ?: MagicLinkOrigin.Onboarding
        title.text = texts.getString(800001)
        positive.text = texts.getString(800003)
        negative.text = texts.getString(800004)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditText(inflater.context).apply {
            hint = StringResources.from(context).getString(800002)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setSingleLine()
            setTextColor(StyleResources.from(context).getColor("onboarding_main_color"))
            // The EditText is the fragment's whole view and is kept so the click listener can read
            // it.
            emailInput = this
        }

    val onboardingClickListener = object : OnboardingClickListener {
        override fun positiveClicked() {
            val input = emailInput ?: return
            val texts = StringResources.from(input.context)
            val email = input.text.toString().trim()
            // An address that fails the platform e-mail pattern only gets an error on the field;
            // no request is made.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                input.error = texts.getString(800005)
                return
            }
            // Clears an earlier error before the request starts.
            input.error = null
            val service = MagicLinkProviderManager.getProvider(input.context).service
            // The coroutine belongs to the view's lifecycle scope, so it is cancelled when the
            // fragment's view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val sent = service.requestMagicLink(email, origin)
                if (sent) {
                    // String.format puts the address into the template's placeholder; the title
                    // view is the hosting step's, set by setupComponents.
                    titleView?.text = String.format(texts.getString(800006), email)
                } else {
                    // A false result leaves the title as it is and marks the field instead.
                    input.error = texts.getString(800007)
                }
            }
        }

        override fun negativeClicked() {
            // No validation and no request: the step is simply finished.
            finishedListener?.onFinished()
        }
    }
}
