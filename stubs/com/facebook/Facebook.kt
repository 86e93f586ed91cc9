// Stand-in for the Facebook sign-in SDK (com.facebook core): the access token kept locally, the
// callback types and the CallbackManager the app forwards activity results to.
package com.facebook

import android.content.Intent
import java.util.Date

class AccessToken(val permissions: Set<String>, val expires: Date) {
    val isExpired: Boolean get() = Date().after(expires)

    companion object {
        private var current: AccessToken? = null

        @JvmStatic fun getCurrentAccessToken(): AccessToken? = current
        // Only held in memory here, whereas the SDK also caches the token on the device across
        // restarts.
        @JvmStatic fun setCurrentAccessToken(token: AccessToken?) { current = token }
    }
}

open class FacebookException : RuntimeException()

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    /** True when the result belonged to a Facebook activity; this stand-in starts none. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}
