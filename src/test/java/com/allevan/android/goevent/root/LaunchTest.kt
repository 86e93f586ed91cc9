/*
 * Launches MainMobileActivity as the launcher would and checks where it goes depending on the
 * onboarding flag in the "goevent" preferences. With no flag set, it starts OnboardingActivity and
 * finishes itself. With the flag set, it stays open and shows content. screenTexts() collects the
 * text a user would read, for the assertions and for the printed screen dump.
 */
package com.allevan.android.goevent.root

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.allevan.android.goevent.modules.base.onboarding.OnboardingActivity
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a user does, from the launcher. The README's start command runs
 * [freshInstallOpensOnboarding], which prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun fresh() = resetSingletons()

    @Test
    fun freshInstallOpensOnboarding() {
        // No intent is passed, so the activity gets the default one Robolectric supplies.
        val launcher = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        assertTrue(launcher.isFinishing)

        // The captured intent is replayed to build the onboarding screen, as the system would
        // start it.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup().get()
        val texts = screenTexts(onboarding)
        println("== Screen of ${onboarding.javaClass.simpleName}:\n" + texts.joinToString("\n"))
        assertTrue(texts.isNotEmpty())
    }

    @Test
    fun finishedOnboardingStaysHome() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is written before the activity is built, because the first test shows the
        // redirect is already decided by the end of setup.
        PreferenceStore("goevent", app).edit().putBoolean(PreferenceKeys.onboardingIsFinishedKey(), true).commit()
        val launcher = Robolectric.buildActivity(MainMobileActivity::class.java, Intent(app, MainMobileActivity::class.java)).setup().get()
        assertFalse(launcher.isFinishing)
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        assertTrue(screenTexts(launcher).isNotEmpty())
    }

    companion object {
        /** The texts of the visible text views, top to bottom. */
        fun screenTexts(activity: Activity): List<String> {
            val out = mutableListOf<String>()
            // Pre-order walk: a view's own text comes before its children's, and a view that is
            // not VISIBLE is skipped together with its whole subtree; blank texts are left out.
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }
    }
}
