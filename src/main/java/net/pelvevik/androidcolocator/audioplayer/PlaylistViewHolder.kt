/*
 * Holds a playlist row's counter, indicator and right accessory views. Each one is null until it
 * is set.
 */
package net.pelvevik.androidcolocator.audioplayer

import android.widget.ImageView
import android.widget.TextView

/** The accessory views of one playlist row, kept in the row's tag. */
class PlaylistViewHolder {
    var counterTextView: TextView? = null
    var indicatorImageView: ImageView? = null
    var rightAccessoryView: TextView? = null
}
