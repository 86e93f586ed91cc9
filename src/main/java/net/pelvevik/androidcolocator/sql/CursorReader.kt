package net.pelvevik.androidcolocator.sql

import android.database.Cursor
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads a column by name from the current row; a missing column or a NULL gives 0 / null. */
object CursorReader {
    private fun Cursor.index(column: String): Int? = getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }

    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int = cursor.index(column)?.let { cursor.getInt(it) } ?: 0

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = cursor.index(column)?.let { cursor.getString(it) }

    /** A date written "yyyy-MM-dd HH:mm" (as ref_date is); null when unreadable. */
    @JvmStatic
    fun getDate(cursor: Cursor, column: String): Date? = getString(cursor, column)?.let {
        try {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(it)
        } catch (e: ParseException) {
            null
        }
    }
}
