/*
 * Robolectric tests of local storage. They cover PreferenceStore's mapping between settings
 * resource keys and the keys PreferenceKeys builds, and the database that DatabaseHolder opens,
 * read through SqlQueries.rawQuery and CursorReader. The first test writes through one store and
 * reads through a fresh one, so both mapping directions are seen on the same preferences. The
 * second seeds a venue and a show, runs the artist-shows query, checks the typed reads, and then
 * reopens the database after closing it.
 */
package net.pelvevik.androidcolocator.storage

import com.allevan.railbird.R
import net.pelvevik.androidcolocator.sql.CursorReader
import net.pelvevik.androidcolocator.sql.SqlQueries
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = resetSingletons()

    @Test
    fun settingsKeysMapBothWaysThroughTheStore() {
        val store = PreferenceStore("goevent", app)
        val metrics = app.getString(R.string.pref_metrics)
        // The resource key of the metrics setting maps to PreferenceKeys.metricsKey(), and back.
        assertEquals(PreferenceKeys.metricsKey(), store.toStoredKey(metrics))
        assertEquals(metrics, store.toResourceKey(PreferenceKeys.metricsKey()))
        // A key with no mapping is kept as it is.
        assertEquals("other", store.toStoredKey("other"))

        // The settings screen writes through the data store under the mapped key...
        store.putBoolean(store.toStoredKey(app.getString(R.string.pref_sound)), false)
        // A new store over the same goevent preferences reads the value, so it reached the
        // preferences and was not held only by the first store.
        assertFalse(PreferenceStore("goevent", app).getBoolean(PreferenceKeys.soundKey(), true))
        // ...and a value stored under the PreferenceKeys key reads back under the resource key.
        store.edit().putString(PreferenceKeys.languageKey(), "1").commit()
        assertEquals("1", store.getString(app.getString(R.string.pref_language), "0"))
    }

    @Test
    fun databaseIsCreatedFromTheSchemaAndGivenSqlReadsARow() {
        val db = DatabaseHolder.getInstance(app).openDatabase()
        // Venue 3 and show 7 with object_id 42 and object_type 0, the values that %1$d and %2$d
        // receive below; sort_order and time_start stay null.
        db.execSQL("INSERT INTO Venues (_id, title) VALUES (?, ?)", arrayOf<Any>(3, "Main stage"))
        db.execSQL("INSERT INTO Shows (_id, object_id, object_type, venue_id, ref_date, date_start) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(7, 42, 0, 3, "2021-07-02 20:30", "2021-07-02"))
        // The shows query of ArtistDetailFragment.loadShows, as given.
        val query = String.format(Locale.US, "SELECT DISTINCT "
                + "Shows._id            AS ShowId, "
                + "Shows.ref_date       AS RefDate, "
                + "Venues.title          AS VenueTitle, "
                + "Venues.is_rateable   AS Rateable "
                + "FROM Shows, Venues "
                + "WHERE Shows.object_id = %1\$d "
                + "AND Shows.object_type = %2\$d "
                + "AND Shows.venue_id = Venues._id "
                + "AND Venues.title IS NOT NULL "
                + "AND Shows.date_start IS NOT NULL "
                + "ORDER BY Shows.sort_order, Shows.date_start, "
                + "Shows.time_start ASC", 42, 0)
        // !! fails here if rawQuery gives no cursor.
        val cursor = SqlQueries.rawQuery(DatabaseHolder.getInstance(app).openDatabase(), query)!!
        assertTrue(cursor.moveToNext())
        assertEquals(7, CursorReader.getInt(cursor, "ShowId"))
        assertEquals("Main stage", CursorReader.getString(cursor, "VenueTitle"))
        // The RefDate text 2021-07-02 20:30 must parse to the same moment as a GregorianCalendar
        // in the default time zone.
        assertEquals(GregorianCalendar(2021, Calendar.JULY, 2, 20, 30).time, CursorReader.getDate(cursor, "RefDate"))
        // An unknown column gives 0 rather than throwing.
        assertEquals(0, CursorReader.getInt(cursor, "NoSuchColumn"))
        cursor.close()

        // A closed database (as after a language change) opens again; bad SQL gives no cursor.
        DatabaseHolder.getInstance(app).openDatabase().close()
        assertNull(SqlQueries.rawQuery(DatabaseHolder.getInstance(app).openDatabase(), "SELECT nope FROM Nowhere"))
    }
}
