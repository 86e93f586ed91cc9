package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import net.pelvevik.androidcolocator.util.SingletonHolder

/** Drawables by key: the res/drawable resource of that name, or null for an unknown key. */
class ImageLoader(context: Context?) {
    private val appContext = context?.applicationContext ?: context

    fun getDrawable(key: String?): Drawable? {
        val ctx = appContext ?: return null
        if (key.isNullOrEmpty()) return null
        val id = ctx.resources.getIdentifier(key, "drawable", ctx.packageName)
        return if (id == 0) null else ContextCompat.getDrawable(ctx, id)?.mutate()
    }

    companion object : SingletonHolder<ImageLoader, Context?>(::ImageLoader) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}
