package com.allevan.android.goevent.goframework.optins.model

/** One notification opt-in: its id, name, state and the label its switch shows (the name by default). */
data class NotificationOptIns(val id: Int, val name: String, val isEnabled: Boolean, val label: String = name)
