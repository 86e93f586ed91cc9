package net.pelvevik.androidcolocator.t4

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import com.allevan.android.goevent.goframework.manager.ImageLoader
import java.io.Serializable

/**
 * One map venue (the MAP_VENUES extra). The position is kept as numbers, since Location is not
 * Serializable; `d` is the venue's sort order. Its text is what a search looks in (see [a]).
 */
class b(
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

    fun b(): String = id
    fun c(context: Context): Drawable? = photoKey?.let { ImageLoader.getInstance(context).getDrawable(it) }
    fun d(): Int = sortOrder
    fun e(): String? = subtitle
    fun f(): String = title
    fun g(): Int = objectType
    fun k(): Boolean = rateable

    fun l(): Location? {
        if (latitude == null || longitude == null) return null
        return Location("venue").also { it.latitude = latitude; it.longitude = longitude }
    }

    fun m(context: Context): Drawable? = tagKey?.let { ImageLoader.getInstance(context).getDrawable(it) }

    override fun toString() = if (subtitle.isNullOrEmpty()) title else "$title $subtitle"
}
