/*
 * Adapts the Facebook helpers to the provider contract: logged in means an access token exists,
 * and logout disconnects through FacebookManager, which also notifies its user listener.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import android.content.Context
import com.allevan.android.goevent.goframework.facebook.FacebookManager
import com.allevan.android.goevent.goframework.facebook.FacebookSessionHelper
import net.pelvevik.androidcolocator.analytics.MetricEvent

object FacebookAuthenticationProvider : AuthenticationProviderInterface {
    override val type = MetricEvent.AuthenticationEvents.AuthenticatorType.FACEBOOK.authenticatorName
    override val name = "Facebook"

    override fun isLoggedIn(context: Context) = FacebookSessionHelper(context).isLoggedIn()

    override fun logout(context: Context) = FacebookManager.disconnect(context)
}
