/*
 * Reads the map data's version and info text from settings each time one of the properties is
 * read.
 */
package net.pelvevik.androidcolocator.map

import android.content.Context
import com.allevan.android.goevent.goframework.manager.SettingsManager
import net.pelvevik.androidcolocator.util.SingletonHolder

/** Version and description of the map data shipped with the app (settings.properties). */
class MapInfoStore(context: Context?) {
    private val settings = SettingsManager.from(context)

    val version: Int
        get() = settings.getString("map_version")?.toIntOrNull() ?: 0

    val mapInfoString: String
        get() = settings.getString("map_info") ?: ""

    /**
     * The companion is a SingletonHolder built on this constructor.
     */
    companion object : SingletonHolder<MapInfoStore, Context?>(::MapInfoStore)
}
