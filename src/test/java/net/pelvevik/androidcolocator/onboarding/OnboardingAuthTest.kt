package net.pelvevik.androidcolocator.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.preference.Preference
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import com.allevan.android.goevent.goframework.manager.AuthenticationManager
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import com.facebook.login.LoginManager
import com.showclix.magiclink.MagicLinkService
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OnboardingAuthTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceStore("goevent", app)

    @Before
    fun fresh() {
        resetSingletons()
        LoginManager.getInstance().logOut()
        ShadowLog.clear()
    }

    /** Lets the main thread and the service's IO work finish, until [done] or a time-out. */
    private fun settle(done: (() -> Boolean)? = null) {
        repeat(if (done == null) 3 else 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return
            Thread.sleep(10)
        }
    }

    private fun start(intent: Intent = Intent(app, OnboardingActivity::class.java)) =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().also { settle() }

    private inline fun <reified T> walkTo(c: ActivityController<OnboardingActivity>): T {
        repeat(8) {
            c.get().supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.let { return it }
            c.get().proceedToNextStep()
            settle()
        }
        throw AssertionError("step ${T::class.java.simpleName} not reached")
    }

    private fun account() = prefs.getString(PreferenceKeys.showclixAccountInfoKey(), null)

    private fun emailStep(c: ActivityController<OnboardingActivity>, address: String): EmailAuthStepFragment {
        val step = walkTo<EmailAuthStepFragment>(c)
        c.get().findViewById<EditText>(R.id.magic_link_email).setText(address)
        step.onPositiveClick()
        return step
    }

    @Test
    fun magicLinkFromEmailStepSignsInAndMovesOn() {
        val c = start()
        emailStep(c, "ann@example.com")
        settle { MagicLinkService.outbox.lastOrNull()?.contains("origin=Onboarding") == true }
        val link = Uri.parse(MagicLinkService.outbox.last())

        c.get().intent = Intent(Intent.ACTION_VIEW, link)
        c.pause().resume()
        settle { account() != null }

        assertTrue(account()!!.contains("\"email\":\"ann@example.com\""))
        assertTrue(prefs.getString(PreferenceKeys.tokenBagKey(), null)!!.contains("showclix"))
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { it.msg.contains("magic_link") })
        // The e-mail step was the last one: onboarding is finished and home starts.
        assertTrue(prefs.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false))
        assertEquals(MainMobileActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun deepLinkAtLaunchStoresAccount() {
        val c = start()
        emailStep(c, "bob@example.com")
        settle { MagicLinkService.outbox.lastOrNull()?.contains("token=") == true }
        start(Intent(Intent.ACTION_VIEW, Uri.parse(MagicLinkService.outbox.last())))
        settle { account() != null }
        assertTrue(account()!!.contains("bob@example.com"))
    }

    @Test
    fun unknownTokenChangesNothing() {
        val c = start(Intent(Intent.ACTION_VIEW, Uri.parse("${app.packageName}://magiclink?origin=Onboarding&token=forged")))
        settle()
        assertNull(account())
        assertNull(prefs.getString(PreferenceKeys.tokenBagKey(), null))
        assertTrue(!prefs.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false))
        assertTrue(!c.get().isFinishing)
    }

    @Test
    fun emptyOrMalformedAddressIsRefused() {
        val c = start()
        val sent = MagicLinkService.outbox.size
        for (address in listOf("", "ann@")) {
            emailStep(c, address)
            settle()
            assertNotNull(c.get().findViewById<EditText>(R.id.magic_link_email).error)
        }
        assertEquals(sent, MagicLinkService.outbox.size)
        assertTrue(c.get().supportFragmentManager.fragments.any { it is EmailAuthStepFragment })
    }

    @Test
    fun facebookConnectFinishesStep() {
        val c = start()
        walkTo<FacebookOnboardingFragment>(c).onPositiveClick()
        settle()
        assertTrue(c.get().supportFragmentManager.fragments.any { it is EmailAuthStepFragment })
        assertEquals(FacebookAuthenticationProvider.type, AuthenticationManager.getInstance(app).getProviderType())
        // Signed in and connected: the Facebook step is no longer offered.
        assertTrue(!FacebookOnboardingFragment().isOnboardingAvailable(app))
    }

    @Test
    fun settingsEntrySignsOutOfFacebook() {
        val manager = AuthenticationManager.getInstance(app)
        var disconnected = false
        val listener = object : AuthenticationProviderInterface.OnLogin {
            override fun onServiceConnected() {}
            override fun onServiceDisconnected() { disconnected = true }
        }
        assertNull(manager.attachPreference(Preference(app), listener))
        walkTo<FacebookOnboardingFragment>(start()).onPositiveClick()
        val entry = manager.attachPreference(Preference(app), listener)!!
        assertEquals("Log out of Facebook", entry.title)
        entry.onPreferenceClickListener.onPreferenceClick(entry)
        assertTrue(disconnected)
        assertNull(manager.getProviderType())
        assertTrue(FacebookOnboardingFragment().isOnboardingAvailable(app))
    }
}
