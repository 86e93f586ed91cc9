package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import net.pelvevik.androidcolocator.widget.ListCellView

/** A playlist row: number or play indicator on the left, title and artist, duration on the right. */
class AudioPlayerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListCellView(context, attrs) {
    private val separator = Paint()

    var titleColor: Int = Color.BLACK
        set(value) {
            field = value
            titleView.setTextColor(value)
        }

    var subtitleColor: Int = Color.BLACK
        set(value) {
            field = value
            subtitle.setTextColor(value)
        }

    /** Colour of the line drawn under the row. */
    var listSeparatorColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            separator.color = value
            invalidate()
        }

    init {
        imageView.visibility = GONE
        separator.color = listSeparatorColor
    }

    fun setTitle(text: String?) {
        titleView.text = text
    }

    fun setSubtitle(text: String?) {
        subtitle.text = text
    }

    /** Background in the colour of the row's state (pressed, selected, normal). */
    fun setBackgroundColor(colors: ColorStateList) {
        background = GradientDrawable().apply { color = colors }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawRect(0f, height - 1f, width.toFloat(), height.toFloat(), separator)
    }
}
