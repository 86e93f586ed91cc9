package net.pelvevik.androidcolocator.sql

import android.database.Cursor
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads a column by name from the current row; a missing column or a NULL gives 0 / null. */
object CursorReader {
    private val DATE_FORMATS = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")

    private fun Cursor.index(column: String): Int? = getColumnIndex(column).takeIf { it >= 0 && !isNull(it) }

    @JvmStatic
    fun getInt(cursor: Cursor, column: String): Int = cursor.index(column)?.let { cursor.getInt(it) } ?: 0

    @JvmStatic
    fun getDouble(cursor: Cursor, column: String): Double = cursor.index(column)?.let { cursor.getDouble(it) } ?: 0.0

    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = cursor.index(column)?.let { cursor.getString(it) }

    /** A date written "yyyy-MM-dd", optionally followed by " HH:mm" or " HH:mm:ss"; null when unreadable. */
    @JvmStatic
    fun getDate(cursor: Cursor, column: String): Date? {
        val text = getString(cursor, column)?.trim() ?: return null
        for (pattern in DATE_FORMATS) {
            try {
                return SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(text) ?: continue
            } catch (e: ParseException) {
            }
        }
        return null
    }
}
