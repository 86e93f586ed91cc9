/*
 * Robolectric tests for the shared managers. They cover language switching in StringResources,
 * empty text for unknown ids, typed formatted texts, analytics logging under the GOMetrics tag
 * with tracking on and off, and style colours and image lookup by key. Singletons are reset and
 * ShadowLog cleared before each test, so state from an earlier test cannot leak into the next.
 */
package com.allevan.android.goevent.goframework.manager

import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FoundationsTest {
    /**
     * A getter, so each access asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        resetSingletons()
        ShadowLog.clear()
    }

    @Test
    fun textsFollowTheSelectedLanguage() {
        val texts = StringResources.from(app)
        GOLocaleManager.getInstance(app).setSelectedLanguageIndex(0)
        assertEquals("Language", texts.getString(104900))
        // The same texts object returns the other language after the index changes, so it reads
        // the locale at each call rather than caching it.
        GOLocaleManager.getInstance(app).setSelectedLanguageIndex(1)
        assertEquals("fr", GOLocaleManager.getInstance(app).getCurrentLocale()?.language)
        assertEquals("Langue", texts.getString(104900))
    }

    @Test
    fun missingIdGivesEmptyTextAndContentHasTypedTexts() {
        val texts = StringResources.getInstance(app)
        // An unknown id gives an empty string rather than an exception, through both the plain and
        // the typed overload.
        assertEquals("", texts.getString(999999))
        assertEquals("", texts.getString(999999, 4, app))
        // The text under 982734 is itself a number: the id of typed content whose variant 5 is the
        // expected title.
        val shareId = texts.getString(982734).toInt()
        assertEquals("Share the app", texts.getFormattedString(shareId, 5, app))
    }

    @Test
    fun trackingOnLogsTheEventAndOffSendsNothing() {
        val analytics = GOAnalyticsManager.from(app)
        val event = MetricEvent.SettingsEvents.settingsScreen()
        analytics.track(event)
        // Exactly one log line, equal to the event's toString, shows the tracked event reached the
        // GOMetrics log.
        assertEquals(listOf(event.toString()), ShadowLog.getLogsForTag("GOMetrics").map { it.msg })

        ShadowLog.clear()
        analytics.setTrackingEnabled(false)
        analytics.track(event)
        // logEvent is checked as well, so turning tracking off also silences raw named events, not
        // only MetricEvent objects.
        analytics.logEvent("livenation_fans", null)
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").isEmpty())
    }

    @Test
    fun stateColorsAndImagesByKey() {
        // 0 is only the fallback. The pressed state set must resolve to the style colour instead.
        assertEquals(0xFF1565C0.toInt(), StyleResources.from(app).getStateColors("list_cell_text", "list_cell_text_pressed")
            .getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        assertNotNull(ImageLoader.getInstance(app).getDrawable("design_icon_spotify"))
        // Unknown image keys give null instead of throwing, which PressedTintDrawable and
        // BaseWebFragment handle.
        assertNull(ImageLoader.getInstance(app).getDrawable("no_such_image"))
    }
}
