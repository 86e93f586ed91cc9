/*
 * Hosts the onboarding flow: onCreate picks a step list (a settings opt-in list when launched with
 * the settings extra, otherwise the configured default) and hands it to an OnboardingView, which
 * the step fragments drive through the OnboardingCallbacks methods here. onResume also consumes
 * magic-link VIEW intents, whether they arrive at launch or through onNewIntent. The token is
 * verified, the returned account is saved and its validation token stored, and the link's origin
 * decides where to go next. Back presses, Facebook results and permission results are routed here
 * too. Finishing either just closes the screen or marks onboarding done and opens the home
 * activity.
 */
package com.allevan.android.goevent.modules.base.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationTokenBag
import com.allevan.android.goevent.goframework.authentication.provider.magiclink.MagicLinkProviderManager
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.manager.ConfigManager
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import com.allevan.android.goevent.root.GoeventApplication
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.config.OnboardingStepList
import net.pelvevik.androidcolocator.config.SettingsOptInStepList
import net.pelvevik.androidcolocator.onboarding.SettingsNotificationOptInFragment
import net.pelvevik.androidcolocator.tickets.ShowClixTicketsFragment
import net.pelvevik.androidcolocator.util.FragmentIntents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingActivity : AppCompatActivity(), OnboardingCallbacks {

    /**
     * Set once in onCreate from the intent extra; it chooses the step list, the entry animation
     * and what back does.
     */
    private var fromSettings: Boolean = false
    /**
     * Created in onCreate; onResume and most methods below read it, so they must not run before
     * onCreate.
     */
    private lateinit var onboardingView : OnboardingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.GoeventThemeOnboarding)

        fromSettings = intent.getBooleanExtra("com.allevan.android.goevent.activity.settings", false)

        supportActionBar?.hide()

        if (fromSettings) {
            overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        // Drawing the system bar background and clearing translucency are both needed for
        // statusBarColor to take effect.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(this@OnboardingActivity, R.color.onboarding_background)
        }

        var stepConfig: OnboardingStepList = ConfigManager.getDefaultStepConfig()
        if (fromSettings) {
            stepConfig = SettingsOptInStepList()
            overridePendingTransition(R.anim.push_in_from_bottom, R.anim.stay_fixed)
        }

        onboardingView = OnboardingView(this, supportFragmentManager, stepConfig)

        setContentView(onboardingView)
    }

    /** A magic link tapped while onboarding is open comes back here; onResume reads it. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onBackPressed() {
        if (fromSettings) {
            super.onBackPressed()
        } else {
            // Outside settings, back sends the whole task to the background instead of finishing,
            // so the activity stays alive and the user returns to the same step.
            moveTaskToBack(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also passed to FacebookManager with the raw request and result codes.
        FacebookManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions : Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Besides the default handling, answers are passed to the PermissionHelper obtained for
        // this activity.
        net.pelvevik.androidcolocator.util.PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The view built in onCreate is set again on each resume; no new view is made.
        setContentView(onboardingView)

        // Only ACTION_VIEW intents carry a magic link; a normal launch, or a link whose action was
        // already cleared, returns here.
        if (intent == null || intent.action != Intent.ACTION_VIEW) {
            return
        }
        // The link is read once: a later resume does not verify it again.
        intent.action = null

        // Runs on the main thread and is cancelled with the activity's lifecycle; a URI with no
        // data or no token query parameter does nothing.
        lifecycleScope.launch(Dispatchers.Main){
            intent.data?.let { uri ->
                uri.getQueryParameter("token")?.let { token ->
                    val account = MagicLinkProviderManager.getProvider(this@OnboardingActivity).service.verifyMagicLinkToken(token)
                    // A null account means verification gave nothing back, so nothing is saved or
                    // tracked.
                    account?.let {
                        val preferences = net.pelvevik.androidcolocator.storage.PreferenceStore("goevent", this@OnboardingActivity)
                        // The whole account is stored as Gson JSON under the ShowClix account-info
                        // key.
                        preferences.putString(net.pelvevik.androidcolocator.util.PreferenceKeys.showclixAccountInfoKey(), Gson().toJson(it))

                        // The token is deposited only when the account has attributes with a
                        // validation token.
                        it.attributes?.validationToken?.let {
                            AuthenticationTokenBag.depositToken(it, AuthenticationTokenBag.TokenProviderKey.Showclix, preferences)
                        }

                        GOAnalyticsManager.from(this@OnboardingActivity).track(net.pelvevik.androidcolocator.analytics.MetricEvent.ShowclixEvents.showclixMagicLink())

                        // Navigation only happens while the current step is an EmailAuthStepFragment; on other
                        // steps the account is saved but the screen stays. An "origin" of
                        // Onboarding advances, Tickets finishes and opens tickets, and anything
                        // else, including no origin, finishes onboarding.
                        if (onboardingView.currentFragment is net.pelvevik.androidcolocator.onboarding.EmailAuthStepFragment) {
                            // origin is read from the same link URI as the token.
                            val origin = intent.data?.getQueryParameter("origin")
                            if (origin == ShowClixMagicLinkEndpoint.MagicLinkOrigin.Onboarding.name) {
                                proceedToNextStep()
                            } else if(origin == ShowClixMagicLinkEndpoint.MagicLinkOrigin.Tickets.name) {
                                openShowclixTickets()
                            } else {
                                onboardingIsFinished()
                            }
                        }
                    }
                }
            }
        }
    }

    fun changeLogoAndIndicatorView(viewValue: Int) {
        onboardingView.changeView(viewValue)
    }

    override fun proceedToNextStep() {
        onboardingView.nextStep()
    }

    override fun onboardingIsFinished() {
        // From a SettingsNotificationOptInFragment step this only closes the activity. Otherwise a
        // flag is stored in "goevent" preferences and the home activity is started.
        if (onboardingView.currentFragment is SettingsNotificationOptInFragment) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finish()
        } else {
            net.pelvevik.androidcolocator.storage.PreferenceStore("goevent", this)
                    .putBoolean(net.pelvevik.androidcolocator.util.PreferenceKeys.onboardingIsFinishedKey(), true)
            // finish only schedules closing, so starting the home activity right after it still
            // works from this context.
            finish()
            val intent = Intent(this, (application as GoeventApplication).homeActivityClass)
            startActivity(intent)
        }
    }

    fun openShowclixTickets() {
        // Unless the current step is the settings opt-in step, this also starts the home activity,
        // so the tickets screen is started after it and opens on top.
        onboardingIsFinished()
        startActivity(FragmentIntents.create(applicationContext, ShowClixTicketsFragment::class.java))
    }

    /**
     * Returns the application context, not the activity; callers that need the activity use
     * getOnboardingActivity.
     */
    override fun getOnboardingContext() = applicationContext

    override fun getOnboardingActivity(): AppCompatActivity = this
}
