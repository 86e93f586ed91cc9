/*
 * Builds and runs the app's settings screen on top of AndroidX preferences backed by a
 * PreferenceStore named "goevent". After the XML is inflated, every preference key and dependency
 * is rewritten to its stored form, so that every later lookup goes through the overridden
 * findPreference. The setup methods then label each row through StringResources, bind click
 * actions, and remove rows and categories that do not apply. Edits arrive in
 * onSharedPreferenceChanged, which maps stored keys back to resource keys and passes each change
 * on to managers for locale, push registration, analytics, the colocator and favourite reminders.
 * The fragment also listens for authentication and cashless account events, which remove account
 * rows.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import com.google.firebase.iid.FirebaseInstanceId
import com.allevan.android.goevent.gcframework.util.MessageUtils
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.evidon.ConsentCenter
import com.allevan.android.goevent.goframework.firebase.messaging.GOMessagingRegistrationService
import com.allevan.android.goevent.goframework.firebase.messaging.MessagingUtils
import com.allevan.android.goevent.goframework.manager.AudioManager
import com.allevan.android.goevent.goframework.manager.AuthenticationManager
import com.allevan.android.goevent.goframework.manager.ColocatorManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.FavoritesReminderManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.LegalConfigManager
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.modules.editorial.EditorialFragment
import com.allevan.android.goevent.modules.journey.FanJourneyManager
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.util.HtmlFormatter
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.account.CashlessAccount
import net.pelvevik.androidcolocator.account.SpotifyAccount
import net.pelvevik.androidcolocator.share.ShareFragment
import net.pelvevik.androidcolocator.util.DeezerManager
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.PushRegistration
import java.util.HashSet
import java.util.Locale

/**
 * Receives store edits, login and cashless callbacks, and supplies the screen's view metric. The
 * store listeners are registered only between onResume and onPause.
 */
class SettingsListFragment : PreferenceFragmentCompat(),
  SharedPreferences.OnSharedPreferenceChangeListener,
  AuthenticationProviderInterface.OnLogin,
  net.pelvevik.androidcolocator.analytics.ViewMetricProvider,
  CashlessAccount.Listener {
  /**
   * Is null only when there was no context at creation. Every read and write then falls back to
   * the literal defaults.
   */
  private var preferences: net.pelvevik.androidcolocator.storage.PreferenceStore? = null
  private lateinit var textManager: StringResources
  /**
   * Is a constant true, so every default and every `&& defaultOn` below reduces to the other
   * operand.
   */
  private val defaultOn = true

  /**
   * Order matters here. The data store must be assigned before any preference reads a value, and
   * the key rewrite must finish before the setup calls, because those calls look rows up by stored
   * key.
   */
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    preferences = context?.let { net.pelvevik.androidcolocator.storage.PreferenceStore("goevent", it) }
    textManager = StringResources.from(context)
    preferenceManager?.preferenceDataStore = preferences
    setPreferencesFromResource(R.xml.settings, rootKey)

    // The root screen's own key is rewritten first. setupPreferenceTree then walks its children
    // recursively.
    preferenceScreen.applyStoredValues()
    preferenceScreen.setupPreferenceTree()

    setupLanguagePreference()
    setupSoundPreferences()
    setupAccountPreference()
    setupFavoritesReminder()
    setupDeezerPreference()
    setupNotificationPreferences()
    setupAuthenticationPreference()
    setupSpotifyPreference()
    setupMetricsTitle()
    setupMetricsPreference()
    setupColocatorPreference()
    setupPrivacyPolicy()
    setupLegalPreferences()
    setupFanJourneyPreference()
    setupAboutPreferences()
    setupCashlessPreference()
  }

  /**
   * Is called by the cashless account on sign-out, and directly by setupCashlessPreference when
   * the user is not signed in. It drops the row and then the account category if nothing is left
   * in it.
   */
  override fun onSignedOut() {
    accountCategory?.removePreference(weezeventPreference)

    removeEmptyCategory(accountCategory)
  }

  override fun getViewMetric(): net.pelvevik.androidcolocator.analytics.MetricEvent {
    return net.pelvevik.androidcolocator.analytics.MetricEvent.SettingsEvents.settingsScreen()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Detaches the listener that setupAuthenticationPreference registered through
    // attachPreference.
    AuthenticationManager.getInstance(context).removeListener(this)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The toolbar's up arrow closes the whole host activity rather than popping a back stack.
      android.R.id.home -> {
        activity?.finish()
        return true
      }
    }
    return false
  }

  override fun onPause() {
    super.onPause()
    // Mirrors onResume, so no change callbacks reach the fragment while it is paused.
    preferences?.unregisterOnSharedPreferenceChangeListener(this)
    context?.let {
      net.pelvevik.androidcolocator.storage.PreferenceStore(PreferenceKeys.gcmKey(), it).unregisterOnSharedPreferenceChangeListener(this@SettingsListFragment)
    }
  }

  override fun onResume() {
    super.onResume()
    // Rebuilt on every resume, so the reminder entries, selection and summary reflect the
    // manager's current values.
    setupFavoritesReminder()
    preferences?.registerOnSharedPreferenceChangeListener(this)
    context?.let {
      // Also listens to the store named by gcmKey, so a change to stateKey there can refresh the
      // notification switch.
      net.pelvevik.androidcolocator.storage.PreferenceStore(PreferenceKeys.gcmKey(), it).registerOnSharedPreferenceChangeListener(this@SettingsListFragment)
    }
  }

  override fun onServiceConnected() {}

  /**
   * When the cashless service disconnects, the authentication row is removed. Its category is
   * removed too if that leaves it empty.
   */
  override fun onServiceDisconnected() {
    accountCategory?.removePreference(authenticationPreference)

    removeEmptyCategory(accountCategory)
  }

  override fun onSharedPreferenceChanged(
      sharedPreferences: SharedPreferences,
      key: String
  ) {
    // The branches below compare against resource key strings, so the key from the store is passed
    // through preferences.toResourceKey first; with no store, the raw key is used as is.
    val resourceKey = preferences?.toResourceKey(key) ?: key

    // stateKey lives in the gcmKey store and is not a resource string, so it is tested before the
    // `when` block.
    if (resourceKey == PreferenceKeys.stateKey()) {
      updateMessagingState()
    } else {
      when (resourceKey) {
        context?.getString(R.string.pref_language) -> {
          // The database is opened and closed right away before the language changes.
          net.pelvevik.androidcolocator.storage.DatabaseHolder.getInstance(context).openDatabase().close()
          // The stored value is the entry index written by setupLanguagePreference. For example,
          // choosing the third language stores "2", which selects index 2.
          val language = preferences?.getString(resourceKey, "0")?.toInt() ?: 0
          val localeManager: GOLocaleManager? =
            context?.let { GOLocaleManager.getInstance(it) }
          localeManager?.setSelectedLanguageIndex(language)
          val pref = findPreference(resourceKey) as? ListPreference
          pref?.title =
            localeManager?.getCurrentLocale()?.getLocaleDisplayName()
          context?.let { context ->
            GOAnalyticsManager
                .from(context)
                .track(
                    net.pelvevik.androidcolocator.analytics.MetricEvent.SettingsEvents.settingsLanguage(pref?.title.toString())
                )
          }

          // The app restarts from MainMobileActivity in a fresh task, with a forced content
          // reload, so everything is rebuilt in the new language. This fragment's activity is then
          // finished.
          val intent = Intent(context, MainMobileActivity::class.java)
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.putExtra("com.allevan.android.goevent.FORCE_RELOAD_CONTENT", true)

          startActivity(intent)

          activity?.finish()
        }

        context?.getString(R.string.pref_notification) -> {
          val enabled = preferences?.getBoolean(resourceKey, true) ?: false
          // Turning the switch on re-registers for push. Turning it off starts the unregister
          // service, but only when Firebase holds a non-blank token, so nothing is sent for a
          // device that never registered.
          if (enabled) {
            context?.let { c ->
              PushRegistration(c).register()
            }
          } else {
            val token = FirebaseInstanceId.getInstance().token

            if (token?.isBlank() == false) {

              activity?.let { activity ->
                activity.startService(
                    GOMessagingRegistrationService.unregisterIntent(activity)
                )
              }
            }
          }

          // Copies the switch state to notificationKey, so the value is also kept under the
          // PreferenceKeys name as well as under the screen's own key.
          preferences?.edit()?.putBoolean(
            PreferenceKeys.notificationKey(),
            enabled
          )?.apply()

          context?.let { context ->
            GOAnalyticsManager.from(context)
                .track(
                    net.pelvevik.androidcolocator.analytics.MetricEvent.PermissionEvents.permissionChange(
                        net.pelvevik.androidcolocator.analytics.MetricEvent.PermissionEvents.PermissionType.NOTIFICATION.key,
                        enabled,
                        null
                    )
                )
          }
        }
        context?.getString(R.string.pref_notification_sound) -> {
          // The sound, vibration and in-app sound switches only copy their state to their
          // PreferenceKeys counterparts. Nothing else is called.
          val enabled = preferences?.getBoolean(resourceKey, true) ?: true
          preferences?.edit()?.putBoolean(
            PreferenceKeys.notificationSoundKey(),
            enabled
          )?.apply()
        }

        context?.getString(R.string.pref_notification_vibration) -> {
          val enabled = preferences?.getBoolean(resourceKey, true) ?: true
          preferences?.edit()?.putBoolean(
            PreferenceKeys.notificationVibrationKey(),
            enabled
          )?.apply()
        }

        context?.getString(R.string.pref_sound) -> {
          val enabled = preferences?.getBoolean(resourceKey, defaultOn) ?: defaultOn
          preferences?.edit()?.putBoolean(
            PreferenceKeys.soundKey(),
            enabled
          )?.apply()
        }

        context?.getString(R.string.pref_metrics) -> {
          val enabled = preferences?.getBoolean(resourceKey, true) ?: true
          context?.let { context ->
            val instance = GOAnalyticsManager.from(context)

            instance.track(
                net.pelvevik.androidcolocator.analytics.MetricEvent.SettingsEvents.settingsColocator(enabled))
            // Because defaultOn is always true, tracking follows the switch directly.
            instance.setTrackingEnabled(enabled && defaultOn)
          }
        }

        context?.getString(R.string.pref_colocator) -> {
          val enabled = preferences?.getBoolean(resourceKey, true) ?: true
          // The switch shows "enabled", but the store keeps the inverse. Turning it on writes
          // colocatorDisableKey = false, and turning it off writes true. The manager then
          // re-applies its settings with the host activity.
          preferences?.edit()?.putBoolean(PreferenceKeys.colocatorDisableKey(), !enabled)?.apply()

          context?.let { context ->
            GOAnalyticsManager.from(context)
                .track(
                    net.pelvevik.androidcolocator.analytics.MetricEvent.SettingsEvents.settingsColocator(enabled))
          }

          ColocatorManager.getInstance(context).applySettings(activity)
        }

        context?.getString(R.string.pref_favorites_reminder) -> {
          preferences?.let {
            // Values are the entry indices built in setupFavoritesReminder. "4" is the fallback
            // when nothing is stored.
            val reminderIndex: Int = it.getString(resourceKey, "4")!!.toInt()
            FavoritesReminderManager.getInstance(context).setReminder(reminderIndex)
          }

          // The summary is re-read after setReminder, so it shows the delay the manager now holds.
          updateFavoriteReminderSummary(
              findPreference(
                  context?.getString(
                      R.string.pref_favorites_reminder
                  )
              ) as? ListPreference
          )
        }
        else -> {
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    GOAnalyticsManager.from(view.context).track(getViewMetric())
  }

  /**
   * Every lookup converts the resource key to its stored form, matching the keys that
   * applyStoredValues wrote. A null key returns null without searching.
   */
  override fun findPreference(key: CharSequence?): Preference? {
    if (key == null) {
      return null
    }
    return super.findPreference(preferences?.toStoredKey(key.toString()))
  }

  private fun setupLanguagePreference() {
    context?.let { nonNullContext ->

      findPreference(nonNullContext.getString(R.string.pref_cat_language))?.title =
        textManager.getString(104900)

      // Only a ListPreference is configured. Any other type at this key is left untouched.
      findPreference(nonNullContext.getString(R.string.pref_language))?.let { pref ->

        if (pref is ListPreference) {

          val localeManager = GOLocaleManager
          val storedLanguageIndex = localeManager.getInstance(nonNullContext).getSelectedLanguageIndex()
          val localeList = localeManager.getInstance(nonNullContext).getLanguages()
          val languages = arrayOfNulls<CharSequence>(localeList.size)
          val languageKeys = arrayOfNulls<CharSequence>(localeList.size)

          // The entries are each locale's own display name, and the values are positions in
          // getLanguages(). A list of three locales therefore gives the values "0", "1" and "2",
          // which is what onSharedPreferenceChanged parses.
          for (i in localeList.indices) {
            languages[i] = Locale(localeList[i]).getLocaleDisplayName()
            languageKeys[i] = i.toString()
          }

          val languageCount = localeManager.getInstance(nonNullContext).getLanguageCount()

          pref.entries = languages
          pref.entryValues = languageKeys

          pref.value = storedLanguageIndex.toString()
          pref.dialogTitle = textManager.getString(104900)
          pref.title = localeManager.getInstance(nonNullContext).getCurrentLocale()?.getLocaleDisplayName()

          // Language choice is only offered when several languages are available
          if (languageCount > 1) {
            pref.summary = textManager.getString(104912)
            pref.isEnabled = true
          }
        }
      }
    }
  }

  private fun setupSoundPreferences() {
    context?.let { nonNullContext ->

      (findPreference(nonNullContext.getString(R.string.pref_cat_sound)) as? PreferenceCategory)?.title =
        textManager.getString(104906)

      // Labels the in-app sound switch and sets it from soundKey, the mirror that
      // onSharedPreferenceChanged writes.
      findPreference(nonNullContext.getString(R.string.pref_sound))?.let {
        val pref = it as? MultilineSwitchPreference

        pref?.let {
          it.title = textManager.getString(104903)
          it.summary = textManager.getString(104907)
          it.isChecked = preferences?.getBoolean(PreferenceKeys.soundKey(), defaultOn) ?: defaultOn
        }
      }
    }
  }

  private fun setupAccountPreference() {
    accountCategory?.title = textManager.getString(104901)
  }

  private fun setupAuthenticationPreference() {
    val provider = AuthenticationManager.getInstance(context)
    // attachPreference binds the row and registers this fragment for login callbacks. A null
    // result means there is nothing to attach, so the row is dropped.
    if (provider.attachPreference(authenticationPreference, this@SettingsListFragment) == null) {
      accountCategory?.removePreference(authenticationPreference)
      removeEmptyCategory(accountCategory)
    }
  }

  private fun setupSpotifyPreference() {
    val spotifyPreference = findPreference(
            context?.getString(R.string.pref_spotify)
        )

    // Stays null when there is no context, when the user is signed in but the row is missing, or
    // when the account category is missing. In those cases removal is attempted once more below.
    var preference: Any? = null

    context?.let { context ->
      preference = if (SpotifyAccount.isSignedIn(context)) {
        spotifyPreference?.let { spotify ->
          spotify.icon = ImageLoader.from(spotify.context).getDrawable("design_icon_spotify")
          // The format string from 104902 is filled with text 137. The Deezer and cashless rows
          // use the same pattern with their own text codes.
          spotify.title = String.format(Locale.US, textManager.getString(104902), textManager.getString(137))
          spotify.onPreferenceClickListener = logoutSpotify(context, spotify)
          return@let spotify
        }
      } else {
        accountCategory?.removePreference(spotifyPreference)
      }
    }
    if (preference == null) {
      accountCategory?.removePreference(spotifyPreference)
    }
    removeEmptyCategory(accountCategory)
  }

  /**
   * Builds the click action for a signed-in Spotify row. Signing out removes the row, and its
   * category too when empty.
   */
  private fun logoutSpotify(safeContext: Context, spotifyPreference: Preference): Preference.OnPreferenceClickListener {
      return Preference.OnPreferenceClickListener {
        SpotifyAccount.signOut(safeContext)

        val currentTrack = AudioManager.getInstance(spotifyPreference.context).getCurrentTrack()
        if (currentTrack != null) {
          // Playback is stopped and reset only when the current track is a Spotify track. Other
          // audio keeps playing.
          if (currentTrack.audioType == AudioType.AudioTypeSpotify) {
            AudioManager.stop()
            AudioManager.getInstance(spotifyPreference.context).reset()
          }
        }
        accountCategory?.removePreference(spotifyPreference)

        removeEmptyCategory(accountCategory)
        true
    }
  }

  private fun setupDeezerPreference() {
    val deezerPreference: Preference? =
      findPreference(context?.getString(R.string.pref_deezer))

    // A null session counts as signed out, and the row is removed.
    if (DeezerManager.getInstance(context).getSession()?.isSignedIn() == true) {
      deezerPreference?.let { deezer ->
        deezer.icon = ImageLoader.from(deezer.context).getDrawable("design_icon_deezer")
        deezer.title = String.format(Locale.US, textManager.getString(104902), textManager.getString(136))
        deezer.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
              deezer.context?.let { context ->
                GOAnalyticsManager.from(
                    context
                )
                    .track(
                        net.pelvevik.androidcolocator.analytics.MetricEvent.AuthenticationEvents.logout(
                            net.pelvevik.androidcolocator.analytics.MetricEvent.AuthenticationEvents.AuthenticatorType.DEEEZER.authenticatorName
                        )
                    )
              }

              // Relies on the session that was present when the screen was built.
              DeezerManager.getInstance(deezer.context).getSession()!!
                  .signOut(activity)

              accountCategory?.removePreference(deezer)

              removeEmptyCategory(accountCategory)
              true
            }
      }
    } else {
      accountCategory?.removePreference(deezerPreference)
    }
  }

  private fun setupCashlessPreference() {
    // Is null without a context, which the check below treats as signed out.
    val weezevent = context?.let { CashlessAccount.from(it) }
    if (weezevent?.isSignedIn() == true) {
      context?.let { context ->

        val weezeventMask = ImageLoader.from(context).getDrawable("design_icon_cashless_mask")
        // The mask drawable is tinted with the style colour "black". SRC_ATOP keeps the mask's
        // shape and replaces its colour.
        weezeventMask?.setColorFilter(
            StyleResources.from(context).getColor("black"),
            PorterDuff.Mode.SRC_ATOP
        )
        weezeventPreference?.icon = weezeventMask
        weezeventPreference?.let {
          it.title = String.format(
                  Locale.US,
                  textManager.getString(104902),
                  textManager.getString(100526)
              )
        }
        weezeventPreference?.setOnPreferenceClickListener {
          // The row is disabled before sign-out, so it cannot be tapped again while it is still
          // shown.
          weezeventPreference?.isEnabled = false
          weezevent?.signOut()
          accountCategory?.removePreference(weezeventPreference)
          removeEmptyCategory(accountCategory)

          true
        }
      }
    } else {
      onSignedOut()
    }
  }

  private fun updateFavoriteReminderSummary(listPreference: ListPreference?) {
    // A delay of -1 takes the text from 51804. Any other delay is formatted into the text from
    // 104919.
    if (FavoritesReminderManager.getInstance(context).getReminderDelay() == -1L) {
      listPreference?.summary = textManager.getString(51804)
    } else {
      listPreference?.summary =
          String.format(
              Locale.US,
              textManager.getString(104919),

              FavoritesReminderManager.formatReminderDelay(
                  context,
                  FavoritesReminderManager.getInstance(context).getReminderDelay()
              )
          )
    }
  }

  private fun setupFavoritesReminder() {
    val favoritesCategory = findPreference(context?.getString(R.string.pref_cat_favorites)) as? PreferenceCategory
    val pref = findPreference(context?.getString(R.string.pref_favorites_reminder)) as? ListPreference

    favoritesCategory?.title = textManager.getString(104918)

    pref?.title = textManager.getString(51802)

    pref?.let {
      it.dialogTitle = pref.title
    }
    updateFavoriteReminderSummary(pref)

    val reminderOptions =
        FavoritesReminderManager.getReminderEntries(context)

    // Values are plain indices, so four reminder options give "0" through "3". These are parsed
    // back with toInt in onSharedPreferenceChanged.
    val reminderOptionValues = reminderOptions.mapIndexed { index, _ -> index.toString() }.toTypedArray()

    pref?.let {
      it.entries = reminderOptions
    }
    pref?.let {
      it.entryValues = reminderOptionValues
    }

    // Selects the manager's current option, so the list matches the stored reminder even if it
    // changed while the screen was hidden.
    pref?.setValueIndex(FavoritesReminderManager.getInstance(context).getReminderIndex())

    // The favourites category is removed only if it has no rows left.
    removeEmptyCategory(favoritesCategory)
  }

  private fun setupMetricsTitle() {
    metricsCategory?.title = textManager.getString(104913)
  }

  private fun setupMetricsPreference() {
    context?.let { nonNullContext ->
      val metricsPreference = findPreference(nonNullContext.getString(R.string.pref_metrics)) as? MultilineSwitchPreference

      metricsPreference?.let {
        it.title = textManager.getString(104914)
        it.summary = textManager.getString(104915)
        it.isChecked = preferences?.getBoolean(PreferenceKeys.metricsKey(), true) ?: true
      }
    }
  }

  private fun setupColocatorPreference() {
    val pref = context?.let {findPreference(it.getString(R.string.pref_colocator)) as?
        MultilineSwitchPreference}

    // When the manager reports the colocator as disabled, the switch is removed from the metrics
    // category instead of being labelled.
    if (ColocatorManager.getInstance(context).isEnabled()) {
      pref?.let {
        it.title = textManager.getString(106701)
        it.summary = textManager.getString(106702)
        // Shown checked unless colocatorDisableKey is true. A missing value counts as not
        // disabled.
        it.isChecked = !(preferences?.getBoolean(PreferenceKeys.colocatorDisableKey(),
            false) ?: false)
      }
    } else {
      val metricsCategory = context?.let { findPreference(it.getString(R.string.pref_cat_metrics)) }
      (metricsCategory as? PreferenceCategory)?.removePreference(pref)
    }
  }

  private fun setupPrivacyPolicy() {
    val privacyPolicyPreference = findPreference(context?.getString(R.string.pref_privacy_policy))
    // Custom legal texts switch both the title code and the link code. The link code is evaluated
    // again at click time.
    val titleCode = if (LegalConfigManager.usesCustomLegalTexts()) { 501601 } else { 104916 }

    privacyPolicyPreference?.let { privacyPolicy ->
      privacyPolicy.title = textManager.getString(titleCode)
      privacyPolicy.onPreferenceClickListener =
          Preference.OnPreferenceClickListener {
            val urlCode = if (LegalConfigManager.usesCustomLegalTexts()) { 501602 } else { 104917 }

            val url = textManager.getString(urlCode)

            // Any exception while opening the link shows the generic error from text 112 instead
            // of crashing.
            try {
              privacyPolicy.context?.let { context ->
                HtmlFormatter().openLink(context,
                    this@SettingsListFragment, url)
              }
            } catch (ex: Exception) {
              MessageUtils.showError(privacyPolicy.context, textManager.getString(112), "ERROR_DEFAULT")
            }

            true
          }
    }
  }

  private fun setupLegalPreferences() {
    val preferenceCookies = findPreference(context?.getString(R.string.pref_lne_cookies))
    preferenceCookies?.let { cookies ->
      cookies.title = textManager.getString(501603)
      cookies.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        val url = textManager.getString(501604)
        try {
          // Opens the link in whatever activity handles ACTION_VIEW. If none can, the exception is
          // caught and the generic error is shown.
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: Exception) {
          MessageUtils.showError(cookies.context,
              textManager.getString(112),
              "ERROR_DEFAULT")
        }
        true
      }
    }

    val preferenceTerms = findPreference(context?.getString(R.string.pref_lne_terms))
    preferenceTerms?.let { terms ->
      terms.title = textManager.getString(501605)
      terms.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        val url = textManager.getString(501606)
        try {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: Exception) {
          MessageUtils.showError(terms.context,
              textManager.getString(112),
              "ERROR_DEFAULT")
        }
        true
      }
    }

    val preferenceConsentCenter = findPreference(context?.getString(R.string.pref_lne_evidon))
    preferenceConsentCenter?.let {
      it.title = textManager.getString(501607)
      it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        activity?.let { activity ->
          ConsentCenter.show(activity)
        }
        true
      }
    }
    // The cookies, terms and consent rows are kept only when custom legal texts are in use.
    if (!LegalConfigManager.usesCustomLegalTexts()) {
      metricsCategory?.removePreference(preferenceCookies)
      metricsCategory?.removePreference(preferenceTerms)
      metricsCategory?.removePreference(preferenceConsentCenter)
    }
    // Text 501740 also gates the consent centre row. Anything other than "true" (in any letter
    // case) removes it.
    if (StringResources.from(context)
            .getString(501740).toBoolean() == false) {
      metricsCategory?.removePreference(preferenceConsentCenter)
    }
  }

  private fun setupFanJourneyPreference() {
    val fanJourneyShows = findPreference(context?.getString(R.string.pref_fan_journey_shows_removed))

    // The row appears only when the stored set of removed shows is non-empty. A missing set counts
    // as empty.
    val hasFanJourneyShows = preferences?.getStringSet(PreferenceKeys.journeyShowsRemovedKey(), HashSet())?.isNotEmpty()

    if (hasFanJourneyShows == true) {
      fanJourneyShows?.let { shows ->
        shows.title = textManager.getString(600015)
        // Clearing the shows removes the row at once, because the set is now empty.
        shows.onPreferenceClickListener = Preference.OnPreferenceClickListener {
          shows.context?.let { context ->
            FanJourneyManager.from(context).clearShowsRemoved()
          }

          metricsCategory?.removePreference(shows)

          true
        }
      }
    } else {
      metricsCategory?.removePreference(fanJourneyShows)
    }
  }

  private fun setupAboutPreferences() {
    val aboutCategory = findPreference(context?.getString(R.string.pref_cat_about))
    (aboutCategory as? PreferenceCategory)?.title = textManager.getString(982731)

    val share = findPreference(context?.getString(R.string.pref_share))
    val shareId = textManager.getString(982734)

    // The share row is configured only when text 982734 parses as an integer. Otherwise its title
    // and action stay as inflated.
    shareId?.toIntOrNull()?.let { id ->
      share?.let { sharePreference ->
        sharePreference.title = textManager.getFormattedString(id, 5, sharePreference.context)
        sharePreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
          openShareScreen(sharePreference)

          true
        }
      }
    }

    val credits = findPreference(
            context?.getString(R.string.pref_credits)
        )
    val creditsId = textManager.getString(982735)

    creditsId?.toIntOrNull()?.let { id ->
      credits?.let { creditsPreference ->
        creditsPreference.title = textManager.getFormattedString(id, 5, creditsPreference.context)
        creditsPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
          openCreditsScreen(creditsPreference)
          true
        }
      }
    }

    // When text 982730 is not "true", the share and credits rows are removed, and the about
    // category with them if it becomes empty.
    if (!isConfigFlagSet()) {
      (aboutCategory as? PreferenceCategory)?.removePreference(share)
      (aboutCategory as? PreferenceCategory)?.removePreference(credits)
      removeEmptyCategory(aboutCategory as? PreferenceCategory)
    }
  }

  private fun setupNotificationPreferences() {
    val notificationsCategory = findPreference(context?.getString(R.string.pref_cat_notif)) as? PreferenceCategory
    notificationsCategory?.title = textManager.getString(104904)

    val fusionProjectId = "YOUR_PROJECT_ID"
    if (!TextUtils.isEmpty(fusionProjectId)) {
      val soundPreference = findPreference(context?.getString(R.string.pref_notification_sound))
      (soundPreference as? MultilineSwitchPreference)?.let {
        it.title = textManager.getString(104903)
        it.isChecked =
            preferences?.getBoolean(
                PreferenceKeys.notificationSoundKey(),
                defaultOn
            ) ?: defaultOn
      }

      val optInPreference = findPreference(context?.getString(R.string.pref_notification_opt_ins))
      if (optInPreference != null) {
        optInPreference.title = textManager.getString(108030)
        optInPreference.summary = textManager.getString(108031)
        // Reopens the onboarding flow as a blurred modal, with an extra that marks the launch as
        // coming from settings.
        optInPreference.setOnPreferenceClickListener {
          try {
            val intent = Intent(
                activity?.baseContext,
                OnboardingActivity::class.java
            )
            intent.putExtra(
                "com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL",
                true
            )
            intent.putExtra(
                "com.allevan.android.goevent.gcframework.extra.BLUR_BACKGROUND",
                true
            )
            intent.putExtra("com.allevan.android.goevent.activity.settings", true)
            startActivity(intent)
          } catch (ex: Exception) {
            MessageUtils.showError(optInPreference.context,
                textManager.getString(112),
                "ERROR_DEFAULT")
          }
          true
        }
      }

      val notificationPreference = findPreference(context?.getString(R.string.pref_notification))
      (notificationPreference as? MultilineSwitchPreference)?.let {
        it.title = textManager.getString(104904)
        // Notification and vibration switches start from their PreferenceKeys mirrors, with true
        // as the default when unset.
        it.isChecked = preferences?.getBoolean(PreferenceKeys.notificationKey(), true) ?: true
      }

      val vibrationPreference = findPreference(context?.getString(R.string.pref_notification_vibration))
      (vibrationPreference as? MultilineSwitchPreference)?.let {
        it.title = textManager.getString(104905)
        it.isChecked =
            preferences?.getBoolean(
                PreferenceKeys.notificationVibrationKey(),
                defaultOn
            ) ?: defaultOn
      }
    } else {
      // Removes the whole notifications category, rows included.
      preferenceScreen?.removePreference(notificationsCategory)
    }
  }

  private fun openShareScreen(share: Preference?) {
    try {
      val bundle = Bundle()
      // The share id is parsed again here. A non-numeric text throws, which lands in the catch
      // below and shows the generic error.
      bundle.putInt(
          "com.allevan.android.goevent.extra.ID",
          Integer.parseInt(
              textManager.getString(
                  982734
              )
          )
      )

      val intent = FragmentIntents.create(
          activity, ShareFragment::class.java, bundle)
      activity?.startActivity(intent)
    } catch (ex: Exception) {
      MessageUtils.showError(share?.context, textManager.getString(112), "ERROR_DEFAULT")
    }
  }

  private fun openCreditsScreen(credits: Preference?) {
    try {
      val intent = FragmentIntents.create(
          activity, EditorialFragment::class.java)
      activity?.startActivity(intent)
    } catch (ex: Exception) {
      MessageUtils.showError(credits?.context, textManager.getString(112), "ERROR_DEFAULT")
    }
  }

  private fun updateMessagingState() {
    val fusionProjectId = "YOUR_PROJECT_ID"
    if (!TextUtils.isEmpty(fusionProjectId)) {
      val notification = findPreference(context?.getString(R.string.pref_notification)) as?
          MultilineSwitchPreference

      // Reads the messaging state from the gcmKey store. A missing value gives -1, which matches
      // no branch below and leaves the switch unchanged.
      val state = context?.let {
        net.pelvevik.androidcolocator.storage.PreferenceStore(PreferenceKeys.gcmKey(), it)
      }?.getInt(
          PreferenceKeys.stateKey(),
          -1
      )
      when {
        // In state 2 the switch is enabled and shows whether the system allows notifications for
        // the app.
        state == 2 -> {
          notification?.isEnabled = true
          notification?.let {
            it.isChecked =
                MessagingUtils.areNotificationsEnabled(it.context)
          }
          notification?.summary = textManager.getString(104908)
        }
        state == 0 -> {
          notification?.isEnabled = true
          notification?.isChecked = false
          notification?.summary = textManager.getString(104909)
        }
        // States 1 and 3 lock the switch, checked and unchecked respectively. State 0 leaves it
        // enabled but unchecked.
        state == 1 -> {
          notification?.isEnabled = false
          notification?.isChecked = true
          notification?.summary = textManager.getString(104910)
        }
        state == 3 -> {
          notification?.isEnabled = false
          notification?.isChecked = false
          notification?.summary = textManager.getString(104911)
        }
      }
    }
  }

  /**
   * A null category is ignored. A category that still holds rows stays.
   */
  private fun removeEmptyCategory(category: PreferenceCategory?) {
    category?.let {
      if (category.preferenceCount == 0) {
        preferenceScreen.removePreference(category)
      }
    }
  }

  /**
   * Each getter repeats the lookup on every access. Once a category is removed from the screen,
   * the lookup no longer finds it and later calls through it do nothing.
   */
  private val metricsCategory: PreferenceCategory?
    get() = findPreference(context?.getString(R.string.pref_cat_metrics)) as? PreferenceCategory

  private val accountCategory: PreferenceCategory?
    get() = findPreference(context?.getString(R.string.pref_cat_account)) as? PreferenceCategory

  private val authenticationPreference: Preference?
    get() = findPreference(context?.getString(R.string.pref_authentication))

  private val weezeventPreference: Preference?
    get() = findPreference(context?.getString(R.string.pref_weezevent))

  /**
   * Depth-first: each child's key is rewritten before recursing into it, so nested groups are
   * converted all the way down.
   */
  private fun PreferenceGroup.setupPreferenceTree() {
    val count = this.preferenceCount

    if (count > 0) {
      for (i in 0 until count) {
        val preference = this.getPreference(i)

        preference.applyStoredValues()

        (preference as? PreferenceGroup)?.setupPreferenceTree()
      }
    }
  }

  // Maps the dependency and the key of a preference to the keys used by the preference store
  private fun Preference.applyStoredValues() {
    val dependency = this.dependency

    if (dependency != null) {
      // The dependency is rewritten too. Otherwise it would name a resource key that no preference
      // holds any more after the rewrite.
      this.dependency = preferences?.toStoredKey(dependency)
    }

    this.key = preferences?.toStoredKey(this.key)
  }

  /**
   * Names the locale in its own language with the first letter upper-cased, so Locale("fr") gives
   * "Français".
   */
  private fun Locale.getLocaleDisplayName(): String? {
    val localeName = this.getDisplayName(this)

    return localeName.capitalize()
  }

  private fun isConfigFlagSet(): Boolean {
    // Is true only when text 982730 reads "true" in any letter case. A null or any other value
    // gives false.
    return textManager.getString(982730)?.toBoolean() ?: false
  }
}
