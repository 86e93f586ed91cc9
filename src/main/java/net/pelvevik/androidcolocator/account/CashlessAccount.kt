/*
 * Reads and clears the cashless session kept in the "goevent" preference store. The sign-in state
 * rests on the stored access token, and signing out removes the token and session id and then
 * tracks a logout.
 */
package net.pelvevik.androidcolocator.account

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys

/** The cashless (Weezevent) account; its session is kept in the "goevent" store. */
class CashlessAccount(context: Context?) {
  /**
   * The application context is kept. A null context means not signed in and a sign-out that does
   * nothing.
   */
  private val context = context?.applicationContext

  /** Told when the account signs out. */
  interface Listener {
    fun onSignedOut()
  }

  /** Whether a cashless user is signed in. */
  fun isSignedIn(): Boolean =
    context != null && !PreferenceStore("goevent", context).getString(PreferenceKeys.weezeventAccessTokenKey(), null).isNullOrEmpty()

  /** Signs out: forgets the session and tracks the logout. */
  fun signOut() {
    // With no context, nothing is removed and no logout is tracked.
    val ctx = context ?: return
    PreferenceStore("goevent", ctx).edit()
      .remove(PreferenceKeys.weezeventAccessTokenKey())
      .remove(PreferenceKeys.weezeventSessionIdKey())
      .apply()
    // The logout is tracked even when no session was stored.
    GOAnalyticsManager.from(ctx).track(
      MetricEvent.AuthenticationEvents.logout(MetricEvent.AuthenticationEvents.AuthenticatorType.WEEZEVENT.authenticatorName))
  }

  companion object {
    /** The account, over the session stored on this device. */
    @JvmStatic
    fun from(context: Context?): CashlessAccount = CashlessAccount(context)
  }
}
