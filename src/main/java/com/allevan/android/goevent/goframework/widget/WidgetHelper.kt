package com.allevan.android.goevent.goframework.widget

import android.widget.CompoundButton
import com.allevan.android.goevent.goframework.manager.StyleResources

object WidgetHelper {

    /** Shows [label] on [button] in the onboarding text colour. */
    @JvmStatic
    fun setLabel(button: CompoundButton, label: String?) {
        button.text = label
        button.setTextColor(StyleResources.from(button.context).getColor("onboarding_main_color"))
    }
}
