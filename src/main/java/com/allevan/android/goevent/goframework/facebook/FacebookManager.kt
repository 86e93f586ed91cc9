/*
 * A process-wide object holding one CallbackManager and one user listener. connect reports the
 * start to its callback, registers a login callback and launches the SDK login. The hosting
 * activity must pass its onActivityResult to this object, or no outcome is ever delivered. Each
 * outcome goes first to the user listener, then to the connect callback. disconnect logs out of
 * the SDK and tells the listener.
 */
package com.allevan.android.goevent.goframework.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Connects the user through the Facebook sign-in SDK and tells the registered listener the outcome.
 */
object FacebookManager {

    private val PERMISSIONS = listOf("public_profile", "email")

    private val callbackManager = CallbackManager.Factory.create()
    /**
     * A single slot: a new listener replaces the old one, null clears it, and every notification
     * is skipped while it is empty.
     */
    private var userListener: UserStateListener? = null

    interface UserStateListener {
        fun onUserConnected(context: Context)
        fun onUserDisconnected(context: Context)
        fun onUserNotConnected(context: Context)
    }

    interface ConnectCallback {
        fun onStarted(context: Context)
        fun onCancelled(context: Context)
        fun onFailed(context: Context)
        fun onCompleted(context: Context?)
    }

    fun setUserListener(context: Context, listener: UserStateListener?) {
        userListener = listener
    }

    /** A connection is required without a session, with an expired one or one missing a permission. */
    fun isConnectionRequired(): Boolean {
        val token = AccessToken.getCurrentAccessToken() ?: return true
        // For example, an unexpired token granted only public_profile still needs a connection,
        // because email is missing.
        return token.isExpired || !token.permissions.containsAll(PERMISSIONS)
    }

    fun connect(activity: Activity, callback: ConnectCallback) {
        // Callbacks always receive the application context, never the activity.
        val context = activity.applicationContext
        callback.onStarted(context)
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                userListener?.onUserConnected(context)
                callback.onCompleted(context)
            }

            override fun onCancel() {
                userListener?.onUserNotConnected(context)
                callback.onCancelled(context)
            }

            override fun onError(error: FacebookException) {
                // An error and a cancel both count as not connected for the user listener; only
                // the connect callback tells them apart.
                userListener?.onUserNotConnected(context)
                callback.onFailed(context)
            }
        })
        loginManager.logInWithReadPermissions(activity, PERMISSIONS)
    }

    fun disconnect(context: Context) {
        LoginManager.getInstance().logOut()
        userListener?.onUserDisconnected(context)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
