/*
 * Robolectric tests for SettingsListFragment shown inside MainMobileActivity. open builds the
 * activity from FragmentIntents, idles the main looper so the fragment is attached, and keeps
 * activity and fragment in fields. Every test therefore calls open before using pref or screen,
 * and calls it again after changing stored state that decides which entries exist. Preferences are
 * read through the "goevent" store and the gcm store holding the push registration state. The push
 * tests start a local PushServer on port 8090 and wait with idleUntil, because registration runs
 * on a background thread and reports back through the main looper.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import com.allevan.android.goevent.goframework.manager.ColocatorManager
import com.allevan.android.goevent.goframework.manager.FavoritesReminderManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.LegalConfigManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.pushserver.PushServer
import com.allevan.railbird.R
import com.google.firebase.iid.FirebaseInstanceId
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsListFragmentTest {
  /**
   * These are getters, so each use builds a store over the current application and sees commits
   * made in between.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  private val store get() = PreferenceStore("goevent", app)
  private val gcm get() = PreferenceStore(PreferenceKeys.gcmKey(), app)
  /**
   * Texts come from StringResources by number, while pref ids are Android string resources.
   */
  private fun text(id: Int) = StringResources.from(app).getString(id)
  private lateinit var activity: MainMobileActivity
  private lateinit var screen: SettingsListFragment

  @Before
  fun fresh() = resetSingletons()

  private fun open() {
    // setup() resumes the activity; the intent names the fragment to show.
    activity = Robolectric.buildActivity(MainMobileActivity::class.java, FragmentIntents.create(app, SettingsListFragment::class.java)).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    screen = activity.supportFragmentManager.findFragmentById(R.id.fragment) as SettingsListFragment
  }

  /**
   * Preference keys are the Android string values, so an entry the screen removed gives null.
   */
  private fun pref(id: Int): Preference? = screen.findPreference(app.getString(id))

  private fun idleUntil(done: () -> Boolean) {
    // Up to 200 rounds of 25 ms, about 5 s. Each round drains the main looper, so state posted
    // there, as PushRegistration.setState does, is stored before done is checked.
    repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(25) }
    throw AssertionError("timed out")
  }

  @Test
  fun screenShowsItsTextsAndStoresAToggle() {
    open()
    val shown = mutableListOf<String>()
    val list = screen.listView
    // Only rows the list has already laid out are read, so the expected titles must be among them.
    for (i in 0 until list.childCount) {
      list.getChildAt(i).findViewById<TextView>(android.R.id.title)?.let { shown += it.text.toString() }
    }
    assertTrue(shown.toString(), shown.containsAll(listOf(text(104900), "English", text(104906), text(104903))))
    assertEquals(text(104907), pref(R.string.pref_sound)!!.summary)

    // Metrics default to on when never stored.
    assertTrue(store.getBoolean(PreferenceKeys.metricsKey(), true))
    val sound = pref(R.string.pref_sound) as TwoStatePreference
    assertTrue(sound.isChecked)
    // Each click toggles and stores at once. Reading with the opposite default proves the key was
    // actually written.
    sound.performClick()
    assertFalse(store.getBoolean(PreferenceKeys.soundKey(), true))
    sound.performClick()
    assertTrue(store.getBoolean(PreferenceKeys.soundKey(), false))

    // Metrics off: nothing more is tracked.
    (pref(R.string.pref_metrics) as TwoStatePreference).performClick()
    // The count is taken after the switch, so any log from the switch itself is excluded; tracking
    // afterwards must add nothing.
    val logged = ShadowLog.getLogsForTag(GOAnalyticsManager.TAG).size
    GOAnalyticsManager.from(app).track(MetricEvent.SettingsEvents.settingsScreen())
    assertEquals(logged, ShadowLog.getLogsForTag(GOAnalyticsManager.TAG).size)
  }

  @Test
  fun entriesOfServicesOffAndEmptyCategoriesAreRemoved() {
    open()
    // Entries for services that are off, and categories left empty, are removed, not just hidden.
    for (id in listOf(R.string.pref_authentication, R.string.pref_spotify, R.string.pref_deezer, R.string.pref_weezevent,
        R.string.pref_cat_account, R.string.pref_fan_journey_shows_removed)) {
      assertNull(app.getString(id), pref(id))
    }
    assertEquals(text(501607), pref(R.string.pref_lne_evidon)!!.title)
    assertEquals(text(108030), pref(R.string.pref_notification_opt_ins)!!.title)

    // customLegalTexts is a global flag. It is restored in finally so a failing assertion cannot
    // leak false into later tests.
    LegalConfigManager.customLegalTexts = false
    try {
      // Reopened because entries are chosen when the screen is built.
      open()
      listOf(R.string.pref_lne_cookies, R.string.pref_lne_terms, R.string.pref_lne_evidon).forEach { assertNull(pref(it)) }
      assertEquals(text(104916), pref(R.string.pref_privacy_policy)!!.title)
    } finally {
      LegalConfigManager.customLegalTexts = true
    }

    // commit writes the set synchronously, before open reads it.
    store.edit().putStringSet(PreferenceKeys.journeyShowsRemovedKey(), setOf("12")).commit()
    open()
    // Clicking clears the stored set and removes the entry itself.
    pref(R.string.pref_fan_journey_shows_removed)!!.performClick()
    assertNull(pref(R.string.pref_fan_journey_shows_removed))
    assertFalse(store.contains(PreferenceKeys.journeyShowsRemovedKey()))
  }

  @Test
  fun signOutRemovesItsEntryThenTheEmptyCategory() {
    val accounts = mapOf(R.string.pref_spotify to PreferenceKeys.spotifyAccessTokenKey(),
        R.string.pref_deezer to PreferenceKeys.deezerKey(), R.string.pref_weezevent to PreferenceKeys.weezeventAccessTokenKey())
    // A token under each account key makes all three account entries appear.
    accounts.values.forEach { store.edit().putString(it, "token").commit() }
    open()
    // The title is text 104902 used as a format string, with text 137 filled in.
    assertEquals(String.format(text(104902), text(137)), pref(R.string.pref_spotify)!!.title)
    accounts.forEach { (id, key) ->
      assertNotNull(pref(R.string.pref_cat_account))
      pref(id)!!.performClick()
      assertNull(pref(id))
      assertFalse(key, store.contains(key))
    }
    assertNull(pref(R.string.pref_cat_account))
  }

  @Test
  fun colocatorIsStoredInvertedAndApplied() {
    open()
    // Checked means enabled, while the store keeps the opposite under colocatorDisableKey. Each
    // click also stops or starts ColocatorManager.
    val colocator = pref(R.string.pref_colocator) as TwoStatePreference
    assertTrue(colocator.isChecked)
    colocator.performClick()
    assertTrue(store.getBoolean(PreferenceKeys.colocatorDisableKey(), false))
    assertFalse(ColocatorManager.getInstance(app).isRunning)
    colocator.performClick()
    assertFalse(store.getBoolean(PreferenceKeys.colocatorDisableKey(), true))
    assertTrue(ColocatorManager.getInstance(app).isRunning)
  }

  @Test
  fun notificationSummaryFollowsTheRegistrationState() {
    open()
    val notification = pref(R.string.pref_notification) as TwoStatePreference
    // States 1 and 3 disable the switch while 2 and 0 enable it; each state has its own summary
    // text.
    for ((state, summary, enabled) in listOf(Triple(1, 104910, false), Triple(2, 104908, true),
        Triple(3, 104911, false), Triple(0, 104909, true))) {
      // The screen is not reopened, so the checks rely on it reacting to the commit itself.
      gcm.edit().putInt(PreferenceKeys.stateKey(), state).commit()
      assertEquals(text(summary), notification.summary)
      assertEquals(enabled, notification.isEnabled)
    }
    // Changing the state alters only the summary and enablement, never the checked value.
    assertFalse(notification.isChecked)
  }

  @Test
  fun notificationSwitchRegistersAndUnregistersWithThePushServer() {
    // Port 8090 must be free. The server is stopped in finally, so a failure does not keep the
    // port for the next test.
    val server = PushServer(8090).start()
    try {
      open()
      val token = FirebaseInstanceId.getInstance().token
      val notification = pref(R.string.pref_notification) as TwoStatePreference
      // The switch starts checked, so the first click turns it off. It only starts the unregister
      // service, which the test runs later.
      notification.performClick()
      val unregister = shadowOf(app).nextStartedService
      assertEquals(GOMessagingRegistrationService.ACTION_UNREGISTER, unregister.action)
      // The second click registers through the server on a worker thread, so the test waits for
      // state 2.
      notification.performClick()
      idleUntil { gcm.getInt(PreferenceKeys.stateKey(), -1) == 2 }
      assertEquals(text(104908), notification.summary)
      // The server keeps tokens in lists under keys; flatten searches all of them.
      assertTrue(server.registered.values.flatten().contains(token))
      assertTrue(store.getBoolean(PreferenceKeys.notificationKey(), false))

      // The earlier unregister intent only runs now, after registration, and must remove the token
      // and bring the state to 0.
      Robolectric.buildService(GOMessagingRegistrationService::class.java, unregister).create().startCommand(0, 1)
      idleUntil { gcm.getInt(PreferenceKeys.stateKey(), -1) == 0 }
      assertTrue(server.registered.values.flatten().isEmpty())
      assertEquals(text(104909), notification.summary)
    } finally {
      server.stop()
    }
  }

  @Test
  fun notificationSwitchTurnedOffOnAFreshInstallStaysOff() {
    val server = PushServer(8090).start()
    try {
      open()
      val notification = pref(R.string.pref_notification) as TwoStatePreference
      notification.performClick()
      // Unregistering on a fresh install, with nothing registered, still ends at state 0 with the
      // switch off.
      Robolectric.buildService(GOMessagingRegistrationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
      idleUntil { gcm.getInt(PreferenceKeys.stateKey(), -1) == 0 }
      assertFalse(notification.isChecked)
      assertEquals(text(104909), notification.summary)
      assertTrue(server.registered.values.flatten().isEmpty())
    } finally {
      server.stop()
    }
  }

  @Test
  fun linksAndScreensOpen() {
    open()
    pref(R.string.pref_privacy_policy)!!.performClick()
    // The privacy entry starts an intent whose data string equals text 501602.
    assertEquals(text(501602), shadowOf(activity).nextStartedActivity.dataString)
    pref(R.string.pref_notification_opt_ins)!!.performClick()
    val optIns = shadowOf(activity).nextStartedActivity
    assertEquals(OnboardingActivity::class.java.name, optIns.component?.className)
    // The settings extra selects the opt-in-only flow that OnboardingFlowTest covers.
    assertTrue(optIns.getBooleanExtra("com.allevan.android.goevent.activity.settings", false))
    for ((id, content) in listOf(R.string.pref_share to 982734, R.string.pref_credits to 982735)) {
      // As in FoundationsTest, the text is the id of typed content: variant 5 is checked as the
      // title, variant 4 as the page body.
      val contentId = text(content).toInt()
      assertEquals(StringResources.from(app).getFormattedString(contentId, 5, app), pref(id)!!.title)
      pref(id)!!.performClick()
      // The started intent is launched in a second activity to reach the web fragment it shows.
      val shown = Robolectric.buildActivity(MainMobileActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
      shadowOf(Looper.getMainLooper()).idle()
      val web = shown.findViewById<WebView>(R.id.web_view)
      // lastLoadDataWithBaseURL holds what BaseWebFragment passed; the body must appear inside the
      // wrapped page.
      assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(StringResources.from(app).getString(contentId, 4, app)))
    }
  }

  @Test
  fun reminderChoiceSetsTheDelayAndSummary() {
    open()
    (pref(R.string.pref_favorites_reminder) as ListPreference).value = "2"
    assertEquals(10L, FavoritesReminderManager.getInstance(app).getReminderDelay())
    assertEquals(String.format(text(104919), "10 minutes"), pref(R.string.pref_favorites_reminder)!!.summary)
  }

  @Test
  fun languageChangeRestartsHomeInTheNewLanguage() {
    open()
    (pref(R.string.pref_language) as ListPreference).value = "1"
    // The restart targets home with the reload extra and CLEAR_TASK, and the settings activity
    // finishes.
    val restart: Intent = shadowOf(activity).nextStartedActivity
    assertEquals(MainMobileActivity::class.java.name, restart.component?.className)
    assertTrue(restart.getBooleanExtra("com.allevan.android.goevent.FORCE_RELOAD_CONTENT", false))
    assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    assertTrue(activity.isFinishing)
    // Texts now come in French, as index 1 gave in FoundationsTest.
    assertEquals("Langue", text(104900))
    assertEquals("Français", pref(R.string.pref_language)!!.title)
  }
}
