package net.pelvevik.androidcolocator.model

import android.content.Context
import android.database.Cursor
import net.pelvevik.androidcolocator.sql.CursorReader

/** A row of an event's shows query: when and where the show is, with its venue. */
class Show(cursor: Cursor, val id: Int, context: Context) {
    val dateStart = CursorReader.getString(cursor, "ShowDateStart")
    val timeStart = CursorReader.getString(cursor, "ShowTimeStart")
    val timeEnd = CursorReader.getString(cursor, "ShowTimeEnd")
    val linkTicket = CursorReader.getString(cursor, "ShowLinkTicket")
    val price = CursorReader.getString(cursor, "ShowPrice")
    val livestreamUrl = CursorReader.getString(cursor, "LivestreamUrl")
    val venue = Venue(CursorReader.getString(cursor, "VenueTitle"))

    class Venue(val title: String?)

    /** "2024-07-12 21:00-22:30", then the price when there is one. */
    fun timeText() = listOfNotNull(dateStart, listOfNotNull(timeStart, timeEnd).joinToString("-")
        .ifEmpty { null }, price).joinToString(" ")
}
