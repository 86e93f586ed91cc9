package net.pelvevik.androidcolocator.storage

import android.database.Cursor
import android.database.CursorWrapper

/** Search results together with the query that found them. */
class SearchCursor(cursor: Cursor?, val query: String?) : CursorWrapper(cursor)
