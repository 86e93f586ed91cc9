// Stand-in for the Facebook sign-in SDK's LoginManager (com.facebook.login): logging in completes
// at once as if the user approved, issuing a local access token for the asked permissions.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import java.util.Date

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    /**
     * The callbackManager argument is ignored here, whereas the SDK registers the callback with it
     * so results come through its onActivityResult.
     */
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val token = AccessToken(permissions.orEmpty().toSet(), Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000))
        AccessToken.setCurrentAccessToken(token)
        callback?.onSuccess(LoginResult(token))
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic fun getInstance(): LoginManager = instance
    }
}
