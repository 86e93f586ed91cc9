/*
 * Builds a centered vertical layout of image, title and subtitle in code, with no XML. Callers
 * fill the texts and the image key, and setState decides whether all three show.
 */
package com.allevan.android.goevent.gcframework.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.manager.ImageLoader

/** Stands in for a list that cannot show: an image, a title and a subtitle, shown in the error state. */
class StatefulView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val title = TextView(context)
    private val subtitle = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(image)
        addView(title)
        addView(subtitle)
    }

    fun setState(state: Int) {
        // Only ERROR shows the children; any other value, e.g. 0, sets all three to GONE so they
        // take no space.
        val shown = if (state == ERROR) VISIBLE else GONE
        for (i in 0 until childCount) getChildAt(i).visibility = shown
    }

    fun setImageResources(key: String) {
        // The key goes unchanged to ImageLoader, which resolves it to the drawable that is shown.
        image.setImageDrawable(ImageLoader.from(context).getDrawable(key))
    }

    fun setErrorTitle(text: String?) {
        title.text = text
    }

    fun setErrorSubtitle(text: String?) {
        subtitle.text = text
    }

    companion object {
        const val ERROR = 668
    }
}
