package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.model.Favorite
import net.pelvevik.androidcolocator.sql.CursorReader
import net.pelvevik.androidcolocator.sql.SqlQueries
import net.pelvevik.androidcolocator.storage.DatabaseHolder
import net.pelvevik.androidcolocator.util.SingletonHolder

/** The user's favorites, kept in the content database's Favorites table. */
class GOFavoriteManager(context: Context?) {
    private val appContext = context?.applicationContext ?: context

    /** The favorites of that object, its shows' ones included; null without a context or database. */
    fun getFavorites(objectType: Int, id: Int): List<Favorite>? {
        val db = appContext?.let { DatabaseHolder.getInstance(it).openDatabase() }
        val cursor = SqlQueries.rawQuery(db, "SELECT object_type, object_id, show_id FROM Favorites " +
                "WHERE object_type = ? AND object_id = ? ORDER BY _id", objectType.toString(), id.toString())
            ?: return null
        return cursor.use {
            generateSequence {
                if (!it.moveToNext()) null else Favorite(CursorReader.getInt(it, "object_type"),
                    CursorReader.getInt(it, "object_id"), CursorReader.getString(it, "show_id")?.toInt())
            }.toList()
        }
    }

    companion object : SingletonHolder<GOFavoriteManager, Context?>(::GOFavoriteManager)
}
