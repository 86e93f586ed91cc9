package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ListView
import net.pelvevik.androidcolocator.util.SingletonHolder

/** Colours by key from res/raw/styles.properties (`key=#RRGGBB` or `#AARRGGBB`); black for an unknown key. */
class StyleResources(context: Context?) {
    private val colors = context?.applicationContext.rawProperties("styles")

    fun getColor(key: String?): Int =
        colors.getProperty(key ?: "")?.trim()?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.BLACK

    fun getTextColor(key: String?): Int = getColor(key)

    /** Pressed, then selected, then the normal colour. */
    fun getSelectorColor(normalKey: String, pressedKey: String, selectedKey: String): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(getColor(pressedKey), getColor(selectedKey), getColor(normalKey))
        )

    fun getSelectorTextColor(normalKey: String, pressedKey: String, selectedKey: String): ColorStateList =
        getSelectorColor(normalKey, pressedKey, selectedKey)

    fun getStateColors(normalKey: String, pressedKey: String): ColorStateList =
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(getColor(pressedKey), getColor(normalKey))
        )

    /** List background and separators in the list colours. */
    fun styleList(list: ListView?) {
        list ?: return
        list.setBackgroundColor(getColor("list_background"))
        list.cacheColorHint = getColor("list_background")
        list.divider = ColorDrawable(getColor("list_separator"))
        list.dividerHeight = 1
    }

    companion object : SingletonHolder<StyleResources, Context?>(::StyleResources) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}
