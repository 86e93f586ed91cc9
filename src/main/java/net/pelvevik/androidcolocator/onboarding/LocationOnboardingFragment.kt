/*
 * Runs a location-permission onboarding step built on a LocationPermissionController that is
 * created along with the view. The step counts as available only when the context is a
 * FragmentActivity and fine location is granted. A positive click asks for the permission type
 * given at construction, dismissing a dialog first. Without that type, it opens system settings or
 * requests location, as the controller decides. The controller's callbacks finish the step, and
 * onStepStarted also finishes it when a request is still pending on return, clearing the flag.
 */
package net.pelvevik.androidcolocator.onboarding

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.analytics.MetricEvent.OnboardingEvents.OnboardingSkipSource
import net.pelvevik.androidcolocator.databinding.OnboardingPageBinding
import net.pelvevik.androidcolocator.step.LocationStepView
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.LocationPermissionController
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.PermissionHelper

open class LocationOnboardingFragment(private val requestType: PermissionHelper.PermissionRequest? = null): BaseOnboardingFragment() {

    companion object {
        val TAG = LocationOnboardingFragment::class.java.simpleName
    }

    override val onboardingType = OnboardingSkipSource.LOCATION

    private var locationPermissionController: LocationPermissionController? = null

    override fun isOnboardingAvailable(context: Context): Boolean =
        (context as? FragmentActivity)?.let {
            PermissionHelper.getInstance(it).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } == true

    override fun onStepStarted() {
        super.onStepStarted()
        // If a location request is pending, go to the next step and clear the pending flag
        locationPermissionController?.let {
            if (it.isPending()) {
                finishStep()
                it.setPending(false)
            }
        }
    }

    override fun onPositiveClick() {
        super.onPositiveClick()
        // The controller is null when no activity existed at view creation, and the click then
        // does nothing beyond the base handling.
        locationPermissionController?.let {
            if (requestType != null) {
                if (isDialogMode()) {
                    dismiss()
                }
                it.requestPermission(requestType)
            }
            else {
                if (it.mustOpenSettings()) {
                    it.openSettings()
                }
                else {
                    it.requestLocation()
                }
            }
        }
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        activity?.let {
            // The first two callbacks both finish the step and the third only dismisses in dialog
            // mode; the controller is built before inflation so that onPositiveClick and
            // onStepStarted can use it.
            locationPermissionController = LocationPermissionController(it,
                { finishStep() },
                { finishStep() },
                { if (isDialogMode()) { dismiss() } }
            )
        }

        val binding = DataBindingUtil.inflate<OnboardingPageBinding>( inflater, R.layout.onboarding_page, container, false )
        val locationDeactivated = context?.let { PreferenceStore("goevent", it).getBoolean(PreferenceKeys.locationNeverAskAgainKey(), false) }
        // A stored never-ask-again choice counts as having permission; otherwise the live check is
        // used, and a missing PermissionHelper gives false. For example, a stored true skips the
        // check and passes true to LocationStepView.
        val hasPermission = if (locationDeactivated == true) {
            true
        } else {
            PermissionHelper.getInstance(activity)?.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) == true
        }
        context?.let {
            stepConfig = LocationStepView(it, hasPermission)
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
