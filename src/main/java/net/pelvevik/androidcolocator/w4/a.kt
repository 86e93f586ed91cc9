package net.pelvevik.androidcolocator.w4

import android.database.Cursor
import android.database.CursorWrapper

/** Search results together with the query that found them. */
class a(cursor: Cursor?, val query: String?) : CursorWrapper(cursor)
