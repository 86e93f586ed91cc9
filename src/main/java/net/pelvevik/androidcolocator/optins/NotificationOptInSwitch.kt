package net.pelvevik.androidcolocator.optins

import android.content.Context
import androidx.appcompat.widget.SwitchCompat
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns

/** The switch of one opt-in; it keeps the opt-in it was built from. */
class NotificationOptInSwitch(private val optIn: NotificationOptIns?, context: Context) : SwitchCompat(context) {

    fun getOptIns(): NotificationOptIns? = optIn
}
