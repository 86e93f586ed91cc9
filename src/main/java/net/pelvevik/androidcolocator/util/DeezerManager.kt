package net.pelvevik.androidcolocator.util

import android.app.Activity
import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore

/** The Deezer manager; the session's access token is kept under PreferenceKeys.deezerKey(). */
class DeezerManager(context: Context?) {
  private val store = context?.let { PreferenceStore("goevent", it.applicationContext) }

  /** The current session, or null when nobody signed in. */
  fun getSession(): Session? = store?.getString(PreferenceKeys.deezerKey(), null)?.let { Session(it) }

  inner class Session(private val token: String) {
    /** Whether the session is signed in. */
    fun isSignedIn(): Boolean = token.isNotBlank()

    /** Signs out: the token is forgotten, so getSession() gives no session any more. */
    fun signOut(activity: Activity?) {
      store?.edit()?.remove(PreferenceKeys.deezerKey())?.apply()
    }
  }

  companion object : SingletonHolder<DeezerManager, Context?>(::DeezerManager) {
    @JvmStatic
    fun getInstance(context: Context?): DeezerManager = from(context)
  }
}
