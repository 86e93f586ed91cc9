/*
 * Drives OnboardingActivity under Robolectric one step at a time. start builds the activity,
 * optionally with the settings extra. step finds the single attached BaseOnboardingFragment. click
 * presses a button in it and idles the main looper, so the next step is committed before the
 * following assertion. The tests cover the first-run sequence ending at MainMobileActivity, the
 * opt-in switches opened from settings, skipped and refused steps, back handling and the notice
 * dialog. Consent, registration and the log start empty in each test through resetSingletons, an
 * unregistered LiveNationManager and a cleared ShadowLog.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.evidon.ConsentProvider
import com.allevan.android.goevent.goframework.manager.AlertManager
import com.allevan.android.goevent.goframework.manager.LiveNationManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.onboarding.BaseOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.EmailAuthStepFragment
import net.pelvevik.androidcolocator.onboarding.FacebookOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LiveNationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.LocationOnboardingFragment
import net.pelvevik.androidcolocator.onboarding.NotificationOptInFragment
import net.pelvevik.androidcolocator.onboarding.SettingsNotificationOptInFragment
import net.pelvevik.androidcolocator.optins.OptInsStore
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    /**
     * Read once per instance; JUnit creates a new test-class instance for every test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every check reads the stored flag again. It is false when never written.
     */
    private val finishedFlag get() = PreferenceStore("goevent", app).getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false)

    @Before
    fun fresh() {
        resetSingletons()
        LiveNationManager.setRegistered(false)
        ShadowLog.clear()
    }

    /**
     * Fragment transactions and posted work only run when the paused main looper is idled.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(fromSettings: Boolean = false): OnboardingActivity {
        val intent = Intent(app, OnboardingActivity::class.java)
        if (fromSettings) intent.putExtra("com.allevan.android.goevent.activity.settings", true)
        // setup() moves the activity to resumed. Idling afterwards lets the first step's fragment
        // be added.
        return Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * single() fails the test if no step, or more than one, is attached, for example during an
     * unfinished replacement.
     */
    private fun OnboardingActivity.step() =
        supportFragmentManager.fragments.filterIsInstance<BaseOnboardingFragment>().single()

    private fun OnboardingActivity.click(button: Int) {
        // requireView throws if the step has no view yet.
        step().requireView().findViewById<View>(button).performClick()
        idle()
    }

    /**
     * Collects only the direct SwitchCompat children of the body container, in child order,
     * filtering out any other views.
     */
    private fun OnboardingActivity.switches() =
        (step() as NotificationOptInFragment).notificationView.bodyContainerLayout.let { body ->
            (0 until body.childCount).map { body.getChildAt(it) }.filterIsInstance<SwitchCompat>()
        }

    @Test
    fun firstRunStepsLeadHome() {
        // With the permission already granted, the location step's positive button needs no
        // permission result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val a = start()
        assertTrue(a.step() is NotificationOptInFragment)
        a.click(R.id.onboarding_positive_button)

        assertTrue(a.step() is LiveNationOnboardingFragment)
        a.click(R.id.onboarding_positive_button)
        // Accepting here logs accept_push=true and also records consent and registration, which
        // the next two assertions check.
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { it.msg.contains("livenation_fans{accept_push=true}") })
        assertTrue(ConsentProvider.from(app).hasConsent())
        assertTrue(LiveNationManager.isRegistered())

        assertTrue(a.step() is LocationOnboardingFragment)
        a.click(R.id.onboarding_positive_button)

        // Facebook and e-mail: "not now".
        assertTrue(a.step() is FacebookOnboardingFragment)
        a.click(R.id.onboarding_negative_button)
        assertTrue(a.step() is EmailAuthStepFragment)
        a.click(R.id.onboarding_negative_button)
        // The last "not now" ends the flow: the activity finishes, the finished flag is stored and
        // home is started.
        assertTrue(a.isFinishing)
        assertTrue(finishedFlag)
        assertEquals(MainMobileActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun optInsFromSettingsSaveAndClose() {
        val a = start(fromSettings = true)
        assertTrue(a.step() is SettingsNotificationOptInFragment)
        val switches = a.switches()
        assertEquals(listOf(true, true, false), switches.map { it.isChecked }) // reminders, then each opt-in
        // Every switch is flipped from its initial value, so each one is shown to be saved.
        switches[0].isChecked = false
        switches[1].isChecked = false
        switches[2].isChecked = true
        a.click(R.id.onboarding_positive_button)

        assertTrue(a.isFinishing)
        // Opened from settings, the flow starts no home activity and leaves the first-run flag
        // unset.
        assertNull(shadowOf(a).nextStartedActivity)
        assertFalse(finishedFlag)
        // Turning the first switch off stores -1 as the alert time.
        assertEquals(-1L, AlertManager.from(app).getAlertTime())
        // Two opt-ins are stored, matching switches 1 and 2 in order.
        assertEquals(listOf(false, true), OptInsStore(app).load()!!.values.map { it.isEnabled })
        // Shown again as saved.
        assertEquals(listOf(false, false, true), start(fromSettings = true).switches().map { it.isChecked })
    }

    @Test
    fun locationRefusalMovesOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With consent given beforehand, the first positive click goes straight past the consent
        // step to location.
        ConsentProvider.from(app).setConsent(true)
        val a = start()
        a.click(R.id.onboarding_positive_button)
        assertTrue(a.step() is LocationOnboardingFragment)
        // The permission is denied only now, so the second click has to request it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        a.click(R.id.onboarding_positive_button)
        val asked = shadowOf(a).lastRequestedPermission
        // Robolectric does not answer the request itself, so the test feeds back a denial for the
        // recorded request code and permissions.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // A refusal still advances the flow instead of leaving it on the location step.
        assertTrue(a.step() is FacebookOnboardingFragment)
    }

    @Test
    fun backClosesOnlyFromSettings() {
        // From settings, back finishes the activity. On first run it is consumed and the activity
        // stays open.
        val settings = start(fromSettings = true).apply { onBackPressed() }
        assertTrue(settings.isFinishing)
        val firstRun = start().apply { onBackPressed() }
        assertFalse(firstRun.isFinishing)
    }

    @Test
    fun declineLeavesOptInsUnsaved() {
        val a = start(fromSettings = true)
        a.switches()[1].isChecked = false
        // Declining discards the flipped switch: the stored opt-in stays enabled and the alert
        // time keeps 30.
        a.click(R.id.onboarding_negative_button)
        assertTrue(a.isFinishing)
        assertTrue(OptInsStore(app).load()!![1]!!.isEnabled)
        assertEquals(30L, AlertManager.from(app).getAlertTime())
    }

    @Test
    fun unavailableStepsArePassedOver() {
        // Consent already given (Live Nation registered) and no location permission.
        ConsentProvider.from(app).setConsent(true)
        val a = start()
        a.click(R.id.onboarding_positive_button)
        val next = a.step()
        // Only checks that both steps are absent, not which step comes next.
        assertFalse(next is LiveNationOnboardingFragment || next is LocationOnboardingFragment)
    }

    @Test
    fun noticeLinkAndDecliningConsentOpenTheNotice() {
        val a = start()
        a.click(R.id.onboarding_positive_button)
        val link = ArrayList<View>()
        // Finds the notice link by its text within the current step.
        a.step().requireView().findViewsWithText(link, StringResources.from(app).getString(501730), View.FIND_VIEWS_WITH_TEXT)
        // single() also requires the link text to appear exactly once.
        link.single().performClick()
        val notice = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(notice)
        a.click(R.id.onboarding_negative_button)
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { it.msg.contains("livenation_fans{accept_push=false}") })
        // Declining consent opens a new dialog, so the latest dialog is no longer the notice
        // opened by the link.
        assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog())
        // After declining, the flow has moved past the consent step.
        assertFalse(a.step() is LiveNationOnboardingFragment)
    }
}
