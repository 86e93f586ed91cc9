/*
 * Reads and clears the Spotify session kept in the "goevent" preference store. The sign-in state
 * rests on the access token alone, and signing out removes all four session values in one edit
 * before tracking the logout.
 */
package net.pelvevik.androidcolocator.account

import android.content.Context
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys

/** The Spotify account; its session (tokens) is kept in the "goevent" store. */
object SpotifyAccount {
  /** Whether a Spotify user is signed in. */
  @JvmStatic
  fun isSignedIn(context: Context): Boolean =
    !PreferenceStore("goevent", context).getString(PreferenceKeys.spotifyAccessTokenKey(), null).isNullOrEmpty()

  /** Signs the Spotify user out: forgets the session and tracks the logout. */
  @JvmStatic
  fun signOut(context: Context) {
    // All four keys go in a single edit.
    PreferenceStore("goevent", context).edit()
      .remove(PreferenceKeys.spotifyAccessTokenKey())
      .remove(PreferenceKeys.spotifyRefreshTokenKey())
      .remove(PreferenceKeys.spotifyTokenExpirationKey())
      .remove(PreferenceKeys.spotifyIsPremiumKey())
      .apply()
    // Tracked whether or not a session was stored.
    GOAnalyticsManager.from(context).track(
      MetricEvent.AuthenticationEvents.logout(MetricEvent.AuthenticationEvents.AuthenticatorType.SPOTIFY.authenticatorName))
  }
}
