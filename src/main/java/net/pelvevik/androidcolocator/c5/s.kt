package net.pelvevik.androidcolocator.c5

import android.app.Activity
import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder

/** The Deezer manager; the session's access token is kept under PreferenceKeys.deezerKey(). */
class s(context: Context?) {
  private val store = context?.let { PreferenceStore("goevent", it.applicationContext) }

  /** The current session, or null when nobody signed in. */
  fun b(): Session? = store?.getString(PreferenceKeys.deezerKey(), null)?.let { Session(it) }

  inner class Session(private val token: String) {
    /** Whether the session is signed in. */
    fun q(): Boolean = token.isNotBlank()

    /** Signs out: the token is forgotten, so b() gives no session any more. */
    fun i(activity: Activity?) {
      store?.edit()?.remove(PreferenceKeys.deezerKey())?.apply()
    }
  }

  companion object : SingletonHolder<s, Context?>(::s) {
    @JvmStatic
    fun a(context: Context?): s = from(context)
  }
}
