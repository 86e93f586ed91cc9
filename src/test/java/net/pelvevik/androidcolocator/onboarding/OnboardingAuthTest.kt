/*
 * Robolectric tests of sign-in during onboarding: the ShowClix magic-link e-mail step, the
 * Facebook step, and the settings entry that signs out. Each test starts OnboardingActivity and
 * uses walkTo to call proceedToNextStep until the wanted step fragment is attached, then acts on
 * that step. Magic links are taken from MagicLinkService.outbox and come back as ACTION_VIEW
 * intents, either as a new intent on the paused activity or as the starting intent. settle pumps
 * the main looper and waits for background work. Results are read from the goevent
 * PreferenceStore, the GOMetrics log and the activities started. @Before resets singletons and
 * logs Facebook out, so no session carries over.
 */
package net.pelvevik.androidcolocator.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.EmailFragment
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager
import com.allevan.android.goevent.goframework.manager.AuthenticationManager
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint.MagicLinkOrigin
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.base.settings.SettingsListFragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import com.facebook.login.LoginManager
import com.showclix.magiclink.MagicLinkService
import kotlinx.coroutines.runBlocking
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.tickets.ShowClixTicketsFragment
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    /**
     * Read when the test instance is built; JUnit builds a new instance for each test, so this is
     * that test's application.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Builds a new PreferenceStore over the goevent preferences on every read.
     */
    private val prefs get() = PreferenceStore("goevent", app)

    @Before
    fun fresh() {
        resetSingletons()
        LoginManager.getInstance().logOut()
        ShadowLog.clear()
    }

    /** Lets the main thread and the service's IO work finish, until [done] or a time-out. */
    private fun settle(done: (() -> Boolean)? = null) {
        // With no condition there are three idle passes. With a condition there are up to 200
        // passes of about 10 ms, roughly two seconds, and settle returns as soon as done holds. A
        // time-out returns silently, so the assertions after it report the failure.
        repeat(if (done == null) 3 else 200) {
            // Runs every task queued on the main looper; the sleep then gives other threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return
            Thread.sleep(10)
        }
    }

    /**
     * setup() brings the activity to resumed, then settle lets its first step finish loading.
     */
    private fun start(intent: Intent = Intent(app, OnboardingActivity::class.java)) =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().also { settle() }

    /**
     * Tries at most eight steps. It returns the first attached fragment of type T, or else moves
     * on one step and settles. Reified T lets the filter test the type at run time.
     */
    private inline fun <reified T> walkTo(c: ActivityController<OnboardingActivity>): T {
        repeat(8) {
            // The return inside let leaves walkTo itself, which the inline walkTo and repeat allow
            // from a lambda.
            c.get().supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.let { return it }
            c.get().proceedToNextStep()
            settle()
        }
        throw AssertionError("step ${T::class.java.simpleName} not reached")
    }

    /**
     * Null until a ShowClix sign-in has stored the account JSON.
     */
    private fun account() = prefs.getString(PreferenceKeys.showclixAccountInfoKey(), null)

    /**
     * single() fails unless exactly one EmailFragment is attached; its root view is the address
     * field.
     */
    private fun ActivityController<OnboardingActivity>.emailInput() =
        get().supportFragmentManager.fragments.filterIsInstance<EmailFragment>().single().requireView() as EditText

    private fun emailStep(c: ActivityController<OnboardingActivity>, address: String) {
        val step = walkTo<EmailAuthStepFragment>(c)
        c.emailInput().setText(address)
        // Fires the step's positive action directly, with whatever the field holds, valid or not.
        step.onPositiveClick()
    }

    /** The link ShowClix mails to [address] when asked with [origin]. */
    private fun mailedLink(address: String, origin: MagicLinkOrigin): Uri {
        // Asks the provider's service for a link outside the UI; runBlocking waits for the suspend
        // call, so the newest outbox entry is the link just asked for.
        runBlocking { MagicLinkProviderManager.getProvider(app).service.requestMagicLink(address, origin) }
        return Uri.parse(MagicLinkService.outbox.last())
    }

    @Test
    fun magicLinkFromEmailStepSignsInAndMovesOn() {
        val c = start()
        emailStep(c, "ann@example.com")
        // An origin=Onboarding link in the outbox shows that the e-mail step has sent its request.
        settle { MagicLinkService.outbox.lastOrNull()?.contains("origin=Onboarding") == true }
        val link = Uri.parse(MagicLinkService.outbox.last())

        // Pause, newIntent, resume stands for the app being reopened by the mailed link while the
        // e-mail step is shown.
        c.pause().newIntent(Intent(Intent.ACTION_VIEW, link)).resume()
        settle { account() != null }

        assertTrue(account()!!.contains("\"email\":\"ann@example.com\""))
        // The token bag entry names the showclix provider.
        assertTrue(prefs.getString(PreferenceKeys.tokenBagKey(), null)!!.contains("showclix"))
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { it.msg.contains("magic_link") })
        // The e-mail step was the last one: onboarding is finished and home starts.
        assertTrue(prefs.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false))
        assertEquals(MainMobileActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun ticketsLinkFinishesAndOpensTickets() {
        val c = start()
        walkTo<EmailAuthStepFragment>(c)
        // A Tickets-origin link arrives while the e-mail step is shown.
        c.pause().newIntent(Intent(Intent.ACTION_VIEW, mailedLink("cy@example.com", MagicLinkOrigin.Tickets))).resume()
        // The activity finishes only after it has started its next screens, so waiting on
        // isFinishing is enough.
        settle { c.get().isFinishing }
        assertTrue(account()!!.contains("cy@example.com"))
        // Newest first: the tickets screen in the host, after home.
        val started = shadowOf(c.get())
        // The first read is the host intent that names the tickets fragment in EXTRA_FRAGMENT;
        // since each read removes its intent, the next read gives the home start.
        assertEquals(ShowClixTicketsFragment::class.java.name, started.nextStartedActivity.getStringExtra(FragmentIntents.EXTRA_FRAGMENT))
        assertEquals(MainMobileActivity::class.java.name, started.nextStartedActivity.component?.className)
    }

    @Test
    fun linkOnAnotherStepOnlyStoresAccount() {
        // Here the link is the starting intent, before the e-mail step is reached: the account is
        // stored, but onboarding goes on.
        val c = start(Intent(Intent.ACTION_VIEW, mailedLink("bob@example.com", MagicLinkOrigin.Onboarding)))
        settle { account() != null }
        assertTrue(account()!!.contains("bob@example.com"))
        assertFalse(c.get().isFinishing)
    }

    @Test
    fun unknownTokenChangesNothing() {
        // A well-formed magic link whose token the service never issued.
        val c = start(Intent(Intent.ACTION_VIEW, Uri.parse("${app.packageName}://magiclink?origin=Onboarding&token=forged")))
        settle()
        assertNull(account())
        assertNull(prefs.getString(PreferenceKeys.tokenBagKey(), null))
        assertFalse(prefs.getBoolean(PreferenceKeys.onboardingIsFinishedKey(), false))
        assertFalse(c.get().isFinishing)
    }

    @Test
    fun emptyOrMalformedAddressIsRefused() {
        val c = start()
        // Outbox size before the attempts; refused addresses must not make it grow.
        val sent = MagicLinkService.outbox.size
        // An empty address and one with nothing after @; each must set an error on the field and
        // keep the step shown.
        for (address in listOf("", "ann@")) {
            emailStep(c, address)
            settle()
            assertNotNull(c.emailInput().error)
        }
        assertEquals(sent, MagicLinkService.outbox.size)
        assertTrue(c.get().supportFragmentManager.fragments.any { it is EmailAuthStepFragment })
    }

    @Test
    fun facebookConnectFinishesStep() {
        val c = start()
        // The positive click connects Facebook, after which the flow moves on to the e-mail step.
        walkTo<FacebookOnboardingFragment>(c).onPositiveClick()
        settle()
        assertTrue(c.get().supportFragmentManager.fragments.any { it is EmailAuthStepFragment })
        assertEquals(FacebookAuthenticationProvider.type, AuthenticationManager.getInstance(app).getProviderType())
        // Signed in and connected: the Facebook step is no longer offered, also when asked first
        // in a new process, before the step is attached.
        resetSingletons()
        assertFalse(FacebookOnboardingFragment().isOnboardingAvailable(app))
    }

    @Test
    fun settingsEntrySignsOutOfFacebook() {
        // Connects Facebook first, so the settings screen has a sign-out entry to show.
        walkTo<FacebookOnboardingFragment>(start()).onPositiveClick()
        val host = Robolectric.buildActivity(MainMobileActivity::class.java, FragmentIntents.create(app, SettingsListFragment::class.java)).setup().get()
        settle()
        // The host puts the fragment named in the FragmentIntents extra into R.id.fragment.
        val screen = host.supportFragmentManager.findFragmentById(R.id.fragment) as SettingsListFragment
        val key = app.getString(R.string.pref_authentication)
        // The authentication preference, titled for the provider that is signed in.
        val entry = screen.findPreference(key)!!
        assertEquals("Log out of Facebook", entry.title)
        // One click signs out: the entry leaves the screen, no provider type is left, and the
        // Facebook step is offered again.
        entry.performClick()
        assertNull(screen.findPreference(key))
        assertNull(AuthenticationManager.getInstance(app).getProviderType())
        assertTrue(FacebookOnboardingFragment().isOnboardingAvailable(app))
    }
}
