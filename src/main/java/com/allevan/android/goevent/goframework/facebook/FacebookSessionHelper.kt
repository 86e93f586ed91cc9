/*
 * Reports whether the Facebook SDK currently holds an access token, without checking its expiry or
 * granted permissions.
 */
package com.allevan.android.goevent.goframework.facebook

import android.content.Context
import com.facebook.AccessToken

class FacebookSessionHelper(@Suppress("UNUSED_PARAMETER") context: Context?) {

    /** A Facebook session exists (it may still need a new connection, see FacebookManager). */
    fun isLoggedIn(): Boolean = AccessToken.getCurrentAccessToken() != null
}
