/*
 * Contract for a sign-in provider: an analytics type, a display name, a session check, logout, and
 * a listener for connection changes.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context

interface AuthenticationProviderInterface {
    val type: String
    val name: String

    fun isLoggedIn(context: Context): Boolean
    fun logout(context: Context)

    /** Told when the signed-in authentication service connects or goes away. */
    interface OnLogin {
        fun onServiceConnected()
        fun onServiceDisconnected()
    }
}
