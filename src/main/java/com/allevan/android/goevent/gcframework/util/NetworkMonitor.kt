/*
 * Wraps ConnectivityManager so a caller can register one callback that hears only about networks
 * with internet capability, and later unregister that same callback. Both calls fetch the system
 * service again from the given context.
 */
package com.allevan.android.goevent.gcframework.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/** Tells a callback when an internet-capable network comes or goes. */
object NetworkMonitor {

    @JvmStatic
    fun register(context: Context, callback: ConnectivityManager.NetworkCallback) {
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        manager(context).registerNetworkCallback(request, callback)
    }

    @JvmStatic
    fun unregister(context: Context, callback: ConnectivityManager.NetworkCallback) {
        // Must receive the same instance passed to register, because ConnectivityManager throws
        // IllegalArgumentException for a callback it does not hold.
        manager(context).unregisterNetworkCallback(callback)
    }

    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
