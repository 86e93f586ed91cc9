package net.pelvevik.androidcolocator.storage

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.loader.content.AsyncTaskLoader
import net.pelvevik.androidcolocator.sql.TagFormatter

/**
 * Runs a search SQL on the content database (or [database]). ##TAG_FILTER## becomes the tag
 * formatter's clause when [tagFilterEnabled], else nothing; [selectionArgs] then the tag values
 * are the SQL parameters.
 */
class SearchLoader(
    context: Context,
    private val sql: String,
    private val tagFormatter: TagFormatter?,
    private val tagFilterEnabled: Boolean,
    private val selectionArgs: Array<String>?,
    private val database: SQLiteDatabase?
) : AsyncTaskLoader<Cursor>(context) {

    private var cursor: Cursor? = null

    override fun loadInBackground(): Cursor? {
        val formatter = tagFormatter.takeIf { tagFilterEnabled }
        val args = (selectionArgs ?: emptyArray()) + (formatter?.getArguments() ?: emptyArray())
        val db = database ?: DatabaseHolder.getInstance(context).openDatabase()
        return db.rawQuery(sql.replace("##TAG_FILTER##", formatter?.getClause() ?: ""), args).also { it.count }
    }

    override fun deliverResult(data: Cursor?) {
        if (isReset) {
            data?.close()
            return
        }
        val old = cursor
        cursor = data
        if (isStarted) super.deliverResult(data)
        if (old != null && old !== data) old.close()
    }

    override fun onStartLoading() {
        cursor?.let { deliverResult(it) }
        if (takeContentChanged() || cursor == null) forceLoad()
    }

    override fun onStopLoading() {
        cancelLoad()
    }

    override fun onCanceled(data: Cursor?) {
        data?.close()
    }

    override fun onReset() {
        onStopLoading()
        cursor?.close()
        cursor = null
    }
}
