/*
 * Builds a notification opt-in step. After the base content is populated, it sets the title and a
 * body text with only a bottom margin. It then adds a switch for alerts, checked when an alert
 * time is set, followed by one NotificationOptInSwitch per stored opt-in. Every switch is themed
 * with the GCSwitch style and labelled through WidgetHelper, and all texts come from
 * StringResources ids.
 */
package com.allevan.android.goevent.modules.base.onboarding.step.view

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.LinearLayout

import androidx.appcompat.widget.SwitchCompat

import com.allevan.android.goevent.goframework.manager.AlertManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.widget.WidgetHelper
import com.allevan.railbird.R

import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment

/**
 * A step that shows the reminders toggle and one switch per notification opt-in
 */

open class NotificationOptInsStepView(parentFragment: BaseOnboardingFragment, context: Context) : OnboardingStepView(parentFragment, context) {

    /**
     * Each access builds a new OptInsStore for this view's context; nothing is cached, and
     * textManager below works the same way.
     */
    private val optInsManager: net.pelvevik.androidcolocator.optins.OptInsStore
        get() = net.pelvevik.androidcolocator.optins.OptInsStore(context)
    private val textManager: StringResources
        get() = StringResources.from(parentFragment.context)

    override val positiveButtonText: String
        get() = textManager.getString(108013)

    override val negativeButtonText: String
        get() = textManager.getString(108015)

    private fun setupBodyText() {
        bodyTextView.text = textManager.getString(108025)

        //Re-set up spacing for the body text view
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // 16 dp converted to pixels, e.g. 42 at density 2.625.
        val bottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        // Only the bottom has a margin.
        layoutParams.setMargins(0, 0, 0, bottomPadding)
        bodyTextView.layoutParams = layoutParams
    }

    private fun addSwitch(label: String, initialValue: Boolean) {
        // The ContextThemeWrapper applies the GCSwitch style to the switch.
        val toggle = SwitchCompat(ContextThemeWrapper(parentFragment.context, R.style.GCSwitch))
        WidgetHelper.setLabel(toggle, label)
        toggle.isChecked = initialValue
        bodyContainerLayout.addView(toggle)
    }

    private fun addOptInSwitches() {
        // If load returns null, no opt-in switches are added and the step keeps only the alerts
        // switch.
        val optIns = optInsManager.load() ?: return

        // Map keys are ignored; each opt-in gets its own NotificationOptInSwitch built from it.
        for ((_, optIn) in optIns) {
            val toggle = net.pelvevik.androidcolocator.optins.NotificationOptInSwitch(optIn, ContextThemeWrapper(parentFragment.context, R.style.GCSwitch))
            WidgetHelper.setLabel(toggle, optIn.label)
            // Each switch starts in the opt-in's stored isEnabled state.
            toggle.isChecked = optIn.isEnabled
            bodyContainerLayout.addView(toggle)
        }
    }

    override fun populateContent() {
        super.populateContent()

        titleTextView.text = textManager.getString(108024)
        setupBodyText()

        // An alert time of -1 counts as off, so the switch starts unchecked; any other value
        // checks it.
        val alertTimeEnabled = AlertManager.from(context).getAlertTime() != -1L
        val giveMoreAlertsLabel = textManager.getString(106928)
        addSwitch(giveMoreAlertsLabel, alertTimeEnabled)

        //Add a toggle for each notification opt-in
        addOptInSwitches()
    }
}
