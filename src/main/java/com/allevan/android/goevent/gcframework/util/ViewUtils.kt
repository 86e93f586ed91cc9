/*
 * Static helpers for Java callers that set a view's background, where null clears it, or its
 * activated state.
 */
package com.allevan.android.goevent.gcframework.util

import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {
    @JvmStatic
    fun setBackground(view: View, drawable: Drawable?) {
        view.background = drawable
    }

    /** Marks the view as active (its activated state), which state-list drawables show. */
    @JvmStatic
    fun setActive(view: View, active: Boolean) {
        view.isActivated = active
    }
}
