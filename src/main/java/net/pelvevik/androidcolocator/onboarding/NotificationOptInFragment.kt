/*
 * Onboarding step that offers notification opt-ins and always reports itself as available. The
 * NotificationOptInsStepView renders the switches. On the positive button, the fragment scans the
 * view's body container and collects each NotificationOptInSwitch state into a map keyed by opt-in
 * id. A plain switch whose label matches a configured string turns alerts on or off. The map is
 * then saved to OptInsStore before the step finishes. The store and string accessors build a fresh
 * instance from the current context on every read.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.manager.AlertManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.android.goevent.modules.base.onboarding.step.view.NotificationOptInsStepView
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.optins.NotificationOptInSwitch
import net.pelvevik.androidcolocator.optins.OptInsStore

/**
 * Notification opt-in onboarding step.
 *
 * Uses the `NotificationOptInsStepView` to render the switches.
 * On the positive button, saves the selected opt-in state to [OptInsStore].
 */
open class NotificationOptInFragment : BaseOnboardingFragment() {

    override val onboardingType = MetricEvent.OnboardingEvents.OnboardingSkipSource.NOTIFICATION

    private val optInsStore: OptInsStore
        get() = OptInsStore(context)

    private val strings: StringResources
        get() = StringResources.from(context)

    lateinit var notificationView: NotificationOptInsStepView

    override fun isOnboardingAvailable(context: Context): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        context?.let {
            notificationView = NotificationOptInsStepView(this, it)
        }
        // setupView relies on notificationView having been assigned above, which happens only when
        // a context exists.
        notificationView.setupView()
        return notificationView
    }

    private fun saveOptIns() {
        val optIns = mutableMapOf<Int, NotificationOptIns>()
        // Label of the plain switch that controls alerts, read from the string resources.
        val alertsStatusKey = strings.getString(106928)

        val bodyLayout = notificationView.bodyContainerLayout
        for (i in 0 until bodyLayout.childCount) {
            val child = bodyLayout.getChildAt(i)
            // Only direct children are checked, so switches nested deeper in the container are not
            // collected.
            if (child is SwitchCompat) {
                // Opt-in switches are tested first, so one is never treated as the alerts switch
                // even when its label matches.
                if (child is NotificationOptInSwitch) {
                    val optIn = child.getOptIns()
                    if (optIn != null) {
                        // Keyed by id, so a later switch with the same id overwrites an earlier
                        // one.
                        optIns[optIn.id] = NotificationOptIns(
                            optIn.id,
                            optIn.name,
                            child.isChecked
                        )
                    }
                } else if (child.text == alertsStatusKey) {
                    setAlertsEnabled(child.isChecked)
                }
            }
        }
        // Saved even when the map is empty, for example when the container holds no opt-in switch.
        optInsStore.save(optIns)
    }

    /**
     * Only an explicit false disables alerts; true or null enables them with the manager's default
     * alert time.
     */
    private fun setAlertsEnabled(enable: Boolean?) {
        context?.let {
            if (enable == false) {
                AlertManager.from(it).disableAlerts()
            } else {
                AlertManager.from(it).enableAlerts(
                    AlertManager.from(it).defaultAlertTime.toLong()
                )
            }
        }
    }

    override fun onPositiveClick() {
        super.onPositiveClick()
        // Saves before finishStep, which advances the flow and, in dialog mode, dismisses.
        saveOptIns()
        finishStep()
    }
}
