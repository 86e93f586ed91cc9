/*
 * Builds a two-state drawable from one image key, using a mutated copy of the image for each
 * state, tinted with that state's style colour. The pressed entry is added first because a
 * StateListDrawable uses the first matching state set, and the empty set matches every state. When
 * the key yields no image, the loop stops before adding anything.
 */
package net.pelvevik.androidcolocator.widget

import android.content.Context
import android.graphics.drawable.StateListDrawable
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.StyleResources

/** The image of [imageKey], tinted with the pressed colour when pressed, else the normal colour. */
class PressedTintDrawable(context: Context, imageKey: String, pressedColorKey: String, normalColorKey: String) : StateListDrawable() {
    init {
        val styles = StyleResources.getInstance(context)
        for ((state, colorKey) in listOf(intArrayOf(android.R.attr.state_pressed) to pressedColorKey, intArrayOf() to normalColorKey)) {
            // mutate() keeps each tint from reaching other drawables that share the same constant
            // state.
            val image = ImageLoader.getInstance(context).getDrawable(imageKey)?.mutate() ?: break
            image.setTint(styles.getColor(colorKey))
            addState(state, image)
        }
    }
}
