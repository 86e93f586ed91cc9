/*
 * Holds one map venue as Serializable plain values and builds the Drawables and the Location on
 * request, so nothing unserializable is stored.
 */
package net.pelvevik.androidcolocator.map

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import com.allevan.android.goevent.goframework.manager.ImageLoader
import java.io.Serializable

/**
 * One map venue (the MAP_VENUES extra). The position is kept as numbers, since Location is not
 * Serializable. Its text is what a search looks in (see [SearchFilter]).
 */
class MapVenue(
    private val id: String,
    private val objectType: Int,
    private val title: String,
    private val subtitle: String?,
    private val sortOrder: Int,
    private val rateable: Boolean,
    private val latitude: Double?,
    private val longitude: Double?,
    private val photoKey: String?,
    private val tagKey: String?
) : Serializable {

    fun getId(): String = id
    /**
     * A null photoKey gives null without calling ImageLoader; getTagImage does the same for a null
     * tagKey.
     */
    fun getPhoto(context: Context): Drawable? = photoKey?.let { ImageLoader.getInstance(context).getDrawable(it) }
    fun getSortOrder(): Int = sortOrder
    fun getSubtitle(): String? = subtitle
    fun getTitle(): String = title
    fun getObjectType(): Int = objectType
    fun isRateable(): Boolean = rateable

    fun getLocation(): Location? {
        // Both coordinates are needed; if either one is missing there is no location.
        if (latitude == null || longitude == null) return null
        return Location("venue").also { it.latitude = latitude; it.longitude = longitude }
    }

    fun getTagImage(context: Context): Drawable? = tagKey?.let { ImageLoader.getInstance(context).getDrawable(it) }

    /**
     * This is the text SearchFilter searches. The title Stage with the subtitle North gives Stage
     * North; with no subtitle, the title is used alone.
     */
    override fun toString() = if (subtitle.isNullOrEmpty()) title else "$title $subtitle"
}
