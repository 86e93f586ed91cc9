/*
 * Builds in code a vertical title over an info button, and forwards button clicks to a listener
 * set from outside.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.ContentFragment
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.railbird.R

/** The ordering content before the landing is acknowledged: its title and an info button. */
class OrderingView : ContentFragment() {
    /**
     * Held only by this instance, so it is null after recreation until set again.
     */
    private var infoClickListener: View.OnClickListener? = null

    /**
     * Can be called before or after the view exists, because the click handler reads the field at
     * click time.
     */
    fun setInfoClickListener(listener: View.OnClickListener) {
        infoClickListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val title = TextView(context)
        title.text = StringResources.from(context).getString(250017)
        val info = ImageButton(context)
        info.id = R.id.ordering_info_button
        info.setImageResource(android.R.drawable.ic_dialog_info)
        // Forwards to whatever listener is set at click time, and does nothing while none is set.
        info.setOnClickListener { infoClickListener?.onClick(it) }
        return LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.addView(title)
            it.addView(info)
        }
    }
}
