package com.allevan.android.goevent.goframework.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bar above the host's screens; a screen puts its title or its own views in it.
 */
class MenuBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setTitle(context: Context, title: String?) {
        removeAllViews()
        addView(TextView(context).apply { text = title; setTextColor(Color.WHITE) })
    }
}
