/*
 * Builds a horizontal list row in code. From left to right it holds a left accessory holder, a
 * 48dp square image, a weighted column of title, subtitle and an initially hidden read-only rating
 * bar, and a right accessory holder. All sizes are dp values multiplied by the screen density.
 * setImageMode switches the image between filling its square and an inset, fitted icon. showRating
 * reads a stored rating and reveals the bar. place moves accessory views into their holders,
 * detaching each from any previous parent first.
 */
package net.pelvevik.androidcolocator.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys

/** List cell: [left accessory][image][title / subtitle / rating][right accessory]. */
open class ListCellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    enum class ImageMode { Photo, Tag }

    /**
     * Pixels per dp. At density 2.0 the 48dp image becomes 96 px and the 8dp padding 16 px.
     */
    private val dp = resources.displayMetrics.density
    /**
     * The holders keep the accessory slots at fixed positions in the row; when empty they wrap to
     * zero size.
     */
    private val leftAccessory = FrameLayout(context)
    private val rightAccessory = FrameLayout(context)
    val imageView = ImageView(context)
    val titleView = TextView(context)
    val subtitle = TextView(context)
    val ratingView = RatingBar(context, null, android.R.attr.ratingBarStyleSmall)

    /** The view last given to [setRightAccessoryView], or null. */
    var rightAccessoryLayout: View? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (8 * dp).toInt()
        setPadding(pad, pad, pad, pad)
        // Rows are at least 56dp tall, however little content they have.
        minimumHeight = (56 * dp).toInt()
        val size = (48 * dp).toInt()
        addView(leftAccessory, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The end margin separates the image from the text column.
        addView(imageView, LayoutParams(size, size).apply { marginEnd = pad })
        val texts = LinearLayout(context)
        texts.orientation = VERTICAL
        titleView.textSize = 16f
        subtitle.textSize = 13f
        ratingView.numStars = 5
        // Half-star steps. As an indicator, the bar displays a value but never takes touch input.
        ratingView.stepSize = 0.5f
        ratingView.setIsIndicator(true)
        // GONE until showRating, so cells without a rating spend no space on it.
        ratingView.visibility = GONE
        texts.addView(titleView)
        texts.addView(subtitle)
        texts.addView(ratingView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Width 0 with weight 1 gives the text column all the width left after the image and the
        // accessories.
        addView(texts, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(rightAccessory, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Photo is the default, so a fresh cell crops its image.
        setImageMode(ImageMode.Photo)
    }

    /** Photo fills the image square; a tag icon is shown whole, inset. */
    fun setImageMode(mode: ImageMode) {
        // Example: at density 3 a Tag icon gets 30 px padding on every side, leaving 84 px of the
        // 144 px square.
        val inset = if (mode == ImageMode.Tag) (10 * dp).toInt() else 0
        imageView.scaleType = if (mode == ImageMode.Tag) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        imageView.setPadding(inset, inset, inset, inset)
    }

    /** Shows the rating stored for that object (0 when none). */
    fun showRating(objectType: Int, id: Int) {
        // The key is ratingKey + "_" + objectType + "_" + id, so objectType 2 and id 15 read
        // <ratingKey>_2_15 from the "goevent" store.
        val store = PreferenceStore("goevent", context)
        ratingView.rating = store.getFloat(PreferenceKeys.ratingKey() + "_" + objectType + "_" + id, 0f)
        // The bar is shown even when nothing is stored, as zero stars.
        ratingView.visibility = VISIBLE
    }

    /**
     * Always replaces the left holder's content; null just empties it.
     */
    fun setLeftAccessoryView(view: View?) = place(leftAccessory, view)

    fun setRightAccessoryView(view: View?) {
        // Setting the same view again is skipped, so rebinding does not remove and re-add it. The
        // check compares identity, not equals.
        if (view !== rightAccessoryLayout) place(rightAccessory, view)
        rightAccessoryLayout = view
    }

    private fun place(holder: FrameLayout, view: View?) {
        // Clearing first keeps at most one accessory view in the holder.
        holder.removeAllViews()
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            holder.addView(view)
        }
    }
}
