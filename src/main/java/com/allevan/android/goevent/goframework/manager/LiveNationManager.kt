package com.allevan.android.goevent.goframework.manager

/** Whether the user has joined the Live Nation fans (their consent was applied this session). */
object LiveNationManager {
    @Volatile private var registered = false

    @JvmStatic fun isRegistered(): Boolean = registered

    internal fun setRegistered(value: Boolean) {
        registered = value
    }
}
