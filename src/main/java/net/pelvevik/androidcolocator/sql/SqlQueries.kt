package net.pelvevik.androidcolocator.sql

import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Log

object SqlQueries {
    /** Runs the query with its values as parameters; null (and a log line) when the SQL fails. */
    @JvmStatic
    fun rawQuery(db: SQLiteDatabase?, sql: String, vararg args: String?): Cursor? = try {
        db?.rawQuery(sql, args)
    } catch (e: SQLException) {
        Log.e("SqlQueries", "query failed: $sql", e)
        null
    }
}
