/*
 * Runs SearchActivity under Robolectric against the app database and checks which rows a query
 * finds, how they are ordered, and what a tap opens or stores. search() builds an ACTION_SEARCH
 * intent whose APP_DATA bundle carries the search type plus any extra fields. Text searches read
 * rows added with insert(), while map searches carry their venues inside the bundle. Database
 * results arrive asynchronously, so rows() polls the main looper until the adapter appears; map
 * results are in place right after setup and are read directly. The device location is faked by
 * granting the permission and simulating a GPS fix.
 */
package com.allevan.android.goevent.modules.search

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.allevan.android.goevent.goframework.search.GOSearchRecentSuggestionsProvider
import com.allevan.android.goevent.goframework.widget.EmptyView
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.details.ArtistDetailFragment
import net.pelvevik.androidcolocator.map.MapVenue
import net.pelvevik.androidcolocator.sql.TagFormatter
import net.pelvevik.androidcolocator.storage.DatabaseHolder
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import net.pelvevik.androidcolocator.widget.ListCellView
import org.junit.Assert.assertEquals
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
class SearchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = resetSingletons()

    /**
     * The values are bound as arguments, so titles containing quotes reach the table unchanged;
     * tags defaults to null for untagged rows.
     */
    private fun insert(table: String, id: Int, title: String, description: String, tags: String? = null) =
        DatabaseHolder.getInstance(app).openDatabase().execSQL(
            "INSERT INTO $table (_id, title, description, tags) VALUES (?, ?, ?, ?)", arrayOf<Any?>(id, title, description, tags))

    private fun search(query: String, type: Int, fill: Bundle.() -> Unit = {}): SearchActivity {
        // fill runs on the same bundle after the type is put, letting callers add map venues, a
        // map id or a tag formatter.
        val data = Bundle().apply { putInt("com.allevan.android.goevent.extra.SEARCH_TYPE", type); fill() }
        val intent = Intent(app, SearchActivity::class.java).setAction(Intent.ACTION_SEARCH)
            .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, data)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /** The list once the loader has delivered its rows. */
    private fun list(activity: SearchActivity): ListView = activity.findViewById<ListView>(android.R.id.list)!!

    private fun rows(activity: SearchActivity): ListView {
        val list = list(activity)
        // Tries up to 300 rounds of idling with 10 ms sleeps, about three seconds, before failing;
        // an adapter with zero rows still counts as delivered.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter != null) return list
            Thread.sleep(10)
        }
        throw AssertionError("no results delivered")
    }

    /**
     * Binds each row afresh with a null convert view and reads its title, so the check covers what
     * the adapter renders for every position.
     */
    private fun titles(list: ListView) = (0 until list.adapter.count).map {
        (list.adapter.getView(it, null, list) as ListCellView).titleView.text.toString()
    }

    /** As ListView taps: the adapter gives the row's id, then the listener runs (the row's view is not rebound). */
    private fun tap(list: ListView, position: Int) = list.performItemClick(null, position, list.adapter.getItemId(position))

    @Test
    fun eventFoundByAWordOfItsDescriptionOpensItsDetail() {
        insert("Events", 1, "Night Parade", "A parade of paper lanterns")
        insert("Events", 2, "Jazz Brunch", "Smooth jazz")
        insert("Events", 3, "Walk of Lanterns", "Evening walk")
        // The log is cleared so the GOMetrics check below sees only this search's entries.
        ShadowLog.clear()
        val activity = search("lanterns", 1281)
        val list = rows(activity)
        // "lanterns" matches row 1 by its description and row 3 by its title despite the capital
        // letter, and misses "Jazz Brunch".
        assertEquals(listOf("Night Parade", "Walk of Lanterns"), titles(list))

        // As a keyboard click: the row's id was read when it was selected, the rows drawn since.
        list.performItemClick(null, 0, 1)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainMobileActivity::class.java.name, opened.component?.className)
        assertEquals(ArtistDetailFragment::class.java.name, opened.getStringExtra(FragmentIntents.EXTRA_FRAGMENT))
        // The detail intent targets MainMobileActivity naming ArtistDetailFragment, and its
        // GOEVENT_ID argument is the id 1 passed to performItemClick.
        assertEquals(1, opened.getBundleExtra(FragmentIntents.EXTRA_ARGUMENTS)!!.getInt("com.allevan.android.goevent.extra.GOEVENT_ID"))

        val logs = ShadowLog.getLogsForTag("GOMetrics").joinToString { it.msg }
        assertTrue(logs, logs.contains("event_search") && logs.contains("/events"))
        val saved = Uri.parse("content://${GOSearchRecentSuggestionsProvider.AUTHORITY}/suggestions")
        // The recent-suggestion write can land after the tap, so the provider is queried up to 200
        // times, 10 ms apart, until its first row holds the query.
        val found = (1..200).any {
            Thread.sleep(10)
            app.contentResolver.query(saved, arrayOf("query"), null, null, null)!!.use { it.moveToFirst() && it.getString(0) == "lanterns" }
        }
        assertTrue("query saved as a recent suggestion", found)
    }

    /**
     * Every located venue shares this longitude through venue(), so the distances depend on
     * latitude alone.
     */
    private val here = location(48.8566, 2.3522)

    private fun location(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng }

    /**
     * A null lat also gives a null longitude, which makes a venue with no location at all.
     */
    private fun venue(id: String, title: String, lat: Double?, rateable: Boolean = false, sortOrder: Int = 0) =
        MapVenue(id, 0, title, "Venue $id", sortOrder, rateable, lat, lat?.let { 2.3522 }, null, null)

    private fun mapSearch(query: String, vararg venues: MapVenue) = search(query, 1284) {
        putInt("com.allevan.android.goevent.extra.MAP_ID", 9)
        putSerializable("com.allevan.android.goevent.extra.MAP_VENUES", arrayListOf(*venues))
    }

    /**
     * Grants fine location, enables the GPS provider and pushes the given fix to the shadow
     * LocationManager, so results can be sorted by distance.
     */
    private fun deviceAt(location: Location) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(location)
    }

    private fun distanceText(list: ListView, position: Int): TextView? =
        (list.adapter.getView(position, null, list) as ListCellView).rightAccessoryLayout
            ?.takeIf { it.visibility == View.VISIBLE }?.findViewById(R.id.map_footer_right_distance_time_text)

    @Test
    fun mapVenuesMatchingTheQueryAreListedNearestFirstAndATapStoresTheVenue() {
        deviceAt(here)
        // "Bar" lacks "stage" and is dropped. Stage Near lies 0.018 degrees of latitude north,
        // about 2.0 km, and Stage Far 0.045 degrees, about 5.0 km, so Near comes first.
        val activity = mapSearch("stage",
            venue("1", "Stage Far", 48.9016, rateable = true), venue("2", "Bar", 48.8570), venue("3", "Stage Near", 48.8746))
        val list = list(activity)
        assertEquals(listOf("Stage Near", "Stage Far"), titles(list))
        assertEquals("2.0 km", distanceText(list, 0)!!.text.toString())
        val far = list.adapter.getView(1, null, list) as ListCellView
        // Only the rateable venue shows its rating view.
        assertEquals(View.VISIBLE, far.ratingView.visibility)

        // A tapped map result is stored as type 0 and its id in preferences, and the activity
        // finishes instead of opening a screen.
        tap(list, 1)
        val prefs = PreferenceStore("goevent", app)
        assertEquals(0, prefs.getInt(PreferenceKeys.mapSearchResultTypeKey(), -1))
        assertEquals("1", prefs.getString(PreferenceKeys.mapSearchResultIdKey(), null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aVenueWithoutLocationComesLastWithoutDistance() {
        deviceAt(here)
        // An empty query lists every venue; the one without a location sorts last even though its
        // title comes first alphabetically, and it shows no distance.
        val list = list(mapSearch("", venue("1", "A nowhere", null), venue("2", "Z far", 48.9016)))
        assertEquals(listOf("Z far", "A nowhere"), titles(list))
        assertNull(distanceText(list, 1))
    }

    @Test
    fun withoutDeviceLocationVenuesFollowTheirSortOrderThenTitle() {
        // Without a device fix no distance is shown and order falls back to sortOrder, then title:
        // "a" and "c" share sortOrder 1 ahead of "b" with 2.
        val list = list(mapSearch("", venue("1", "b", 48.9, sortOrder = 2), venue("2", "c", 48.9, sortOrder = 1), venue("3", "a", 48.9, sortOrder = 1)))
        assertEquals(listOf("a", "c", "b"), titles(list))
        assertNull(distanceText(list, 0))
    }

    @Test
    fun aQuoteInTheQueryIsSearchedForLiterally() {
        insert("Events", 1, "Rock'n'Roll Night", "Guitars")
        insert("Events", 2, "Rock Night", "Drums")
        // "rock'n" matches only the title containing that exact apostrophe; "Rock Night" has none
        // and is excluded.
        assertEquals(listOf("Rock'n'Roll Night"), titles(rows(search("rock'n", 1281))))
    }

    @Test
    fun noMatchShowsTheEmptyText() {
        insert("Events", 1, "Night Parade", "Lanterns")
        val activity = search("zzz", 1281)
        // Zero rows still count as delivered, and the empty view then shows "No results".
        assertEquals(0, rows(activity).adapter.count)
        val empty = activity.findViewById<EmptyView>(android.R.id.empty)!!
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals("No results", empty.text.toString())
    }

    @Test
    fun aRowWithoutDetailScreenOpensNothing() {
        insert("Artists", 4, "The Lanterns", "Band")
        val activity = search("lantern", 1283)
        val list = rows(activity)
        // "lantern" finds "The Lanterns" as part of a word; tapping that row starts no activity.
        assertEquals(1, list.adapter.count)
        tap(list, 0)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun tagFilterKeepsTaggedRowsOnlyWhenEnabled() {
        // Tags are stored as comma-separated text; with a formatter for tag "7", the row tagged
        // "3, 7" matches but "5,17" does not, so only a whole tag value counts, not a digit inside
        // "17".
        insert("Events", 1, "Folk Night", "Songs", "3, 7")
        insert("Events", 2, "Folk Morning", "Songs", "5,17")
        val formatter = TagFormatter("Events.tags", arrayListOf("7"))
        val fill: Bundle.() -> Unit = { putSerializable("com.allevan.android.goevent.extra.TAG_FORMATTER", formatter) }
        assertEquals(listOf("Folk Night"), titles(rows(search("folk", 1281, fill))))
        // Shows search (1282) passes the filter as disabled: the clause is dropped.
        assertEquals(listOf("Folk Morning", "Folk Night"), titles(rows(search("folk", 1282, fill))))
    }
}
