/*
 * Robolectric tests of the detail screen hosted in MainMobileActivity. Each test seeds the app
 * database with raw SQL, starts the activity with an intent, and then reads views and RecyclerView
 * adapters under the fragment container. The first test fills Events, Venues, Shows, Artists,
 * Performances and Favorites for event 7. It then checks the text, the favourite header, the
 * adapter contents, the link and ticket clicks, and the share chooser. The second test opens
 * ArtistDetailFragment with no id. @Before drops manager singletons and clears ShadowLog, so
 * earlier tests leave no instances or GOMetrics lines behind.
 */
package net.pelvevik.androidcolocator.details

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.IntentRouter
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.adapters.BaseAdapter2
import net.pelvevik.androidcolocator.adapters.LinksAdapter
import net.pelvevik.androidcolocator.adapters.ShowsAdapter
import net.pelvevik.androidcolocator.adapters.SpeakersAdapter
import net.pelvevik.androidcolocator.storage.DatabaseHolder
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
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
class EventDetailTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        resetSingletons()
        ShadowLog.clear()
    }

    /**
     * Runs one statement on the database that DatabaseHolder opens; args fill the ? placeholders
     * in order, so the Events insert gets description, link1 and link2 from its three arguments.
     */
    private fun sql(statement: String, vararg args: Any?) =
        DatabaseHolder.getInstance(app).openDatabase().execSQL(statement, args)

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * fragment's views exist when get() returns.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(MainMobileActivity::class.java, intent).setup().get()

    @Test
    fun detailShowsEventWithShowsArtistsAndLinks() {
        // Event 7 has a Spotify link1 and a plain website link2, and its description is HTML that
        // the body must show as plain text.
        sql("INSERT INTO Events (_id, title, description, link1, link2, tags) VALUES (7, 'Night Owls', ?, ?, ?, 'rock, electro')",
            "<p>Live <b>set</b></p>", "https://open.spotify.com/artist/4Z8W4fKeB5YxbusRsdQVPb", "https://nightowls.example/")
        sql("INSERT INTO Venues (_id, title) VALUES (1, 'Main Stage'), (2, 'Tent')")
        // Two shows of event 7 (object_type 0) at venues 1 and 2; only show 10 has a ticket link,
        // and the action click later opens it.
        sql("INSERT INTO Shows (_id, object_id, object_type, venue_id, ref_date, date_start, time_start, link_ticket, sort_order) VALUES " +
            "(10, 7, 0, 1, '2024-07-12 21:00', '2024-07-12', '21:00', 'https://tickets.example/10', 1), " +
            "(11, 7, 0, 2, '2024-07-13 18:00', '2024-07-13', '18:00', NULL, 2)")
        sql("INSERT INTO Artists (_id, title, subtitle) VALUES (100, 'The Owls', 'Duo')")
        sql("INSERT INTO Performances (show_id, artist_id) VALUES (10, 100), (11, 100)")
        // A favourite row for object type 0 and id 7, which is why the header is expected to be
        // activated.
        sql("INSERT INTO Favorites (object_type, object_id) VALUES (0, 7)")

        // Type 0 with id 7 routes to this event; !! fails the test if no intent is built.
        val activity = open(IntentRouter.createIntent(app, 0, 7)!!)
        val root = activity.findViewById<View>(R.id.fragment)
        assertEquals("Night Owls", root.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Live set", root.findViewById<TextView>(R.id.body).text.toString())
        assertTrue(root.findViewById<View>(R.id.header).isActivated)

        // The cast is unchecked, so a wrong adapter type throws only where the result is used as
        // that adapter.
        fun <A> adapter(id: Int) = root.findViewById<RecyclerView>(id).adapter as A
        // Builds and binds row 0 of an adapter by hand, with the RecyclerView as parent, so the
        // test can fire that row's click listeners.
        fun <T> row(adapter: BaseAdapter2<T>, id: Int) =
            adapter.createViewHolder(root.findViewById(id), 0).also { adapter.bindViewHolder(it, 0) }
        val shows = adapter<ShowsAdapter>(R.id.shows_recycler)
        assertEquals(listOf("Main Stage", "Tent"), shows.items.map { it.venue.title })
        assertEquals("2024-07-12 21:00", shows.items[0].timeText())
        assertEquals(listOf("The Owls"), adapter<SpeakersAdapter>(R.id.speakers_recycler).items.map { it.artist.title })
        assertEquals(listOf("Listen on Spotify"), adapter<LinksAdapter>(R.id.listen_recycler).items.map { it.title })

        val website = adapter<LinksAdapter>(R.id.links_recycler)
        assertEquals(listOf("Official website"), website.items.map { it.title })
        // The website row starts a view of link2 and logs an event_detail_link line under
        // GOMetrics; nextStartedActivity removes the intent it returns, so each check reads a
        // fresh one.
        row(website, R.id.links_recycler).itemView.performClick()
        val started = shadowOf(activity)
        assertEquals("https://nightowls.example/", started.nextStartedActivity.dataString)
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { "event_detail_link" in it.msg })

        // Registers a browser that handles https VIEW intents, so the ticket URL has an activity
        // that resolves it before the show's action is clicked.
        val browser = ComponentName("org.browser", "org.browser.Main")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        }
        row(shows, R.id.shows_recycler).action.performClick()
        assertEquals("https://tickets.example/10", started.nextStartedActivity.dataString)
        root.findViewById<View>(R.id.share).performClick()
        // Share goes through a chooser, so only the chooser action is compared.
        assertEquals(Intent.ACTION_CHOOSER, started.nextStartedActivity.action)
    }

    @Test
    fun missingEventIdShowsAnEmptyDetail() {
        // FragmentIntents.create passes only the fragment class here, so the screen gets no object
        // to load and still logs its event_details metric.
        val activity = open(FragmentIntents.create(app, ArtistDetailFragment::class.java))
        val root = activity.findViewById<View>(R.id.fragment)
        assertEquals(View.GONE, root.findViewById<View>(R.id.body).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.shows_recycler).visibility)
        assertTrue(ShadowLog.getLogsForTag("GOMetrics").any { "event_details" in it.msg })
    }
}
