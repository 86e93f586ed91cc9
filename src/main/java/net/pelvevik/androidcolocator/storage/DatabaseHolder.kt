package net.pelvevik.androidcolocator.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.util.SingletonHolder

/**
 * The app's content database (events, artists, venues, shows, performances, favorites). It is
 * created on first open from res/raw/schema.sql; a closed database is opened again on demand.
 */
class DatabaseHolder(context: Context?) {
    private val appContext = requireNotNull(context) { "DatabaseHolder needs a context" }.let { it.applicationContext ?: it }

    private val helper = object : SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            val schema = appContext.resources.openRawResource(R.raw.schema).bufferedReader().use { it.readText() }
            schema.lineSequence().filterNot { it.trim().startsWith("--") }.joinToString("\n")
                .split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { db.execSQL(it) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    @Synchronized
    fun openDatabase(): SQLiteDatabase = helper.writableDatabase

    companion object : SingletonHolder<DatabaseHolder, Context?>(::DatabaseHolder) {
        const val DATABASE_NAME = "content.db"
        private const val DATABASE_VERSION = 1

        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}
