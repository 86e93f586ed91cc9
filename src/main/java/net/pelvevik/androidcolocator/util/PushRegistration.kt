/*
 * Registers the device's push token with an alerts server over HTTP. register reads the token,
 * marks the state as registering, posts the token on a background thread, then stores the final
 * state. setState always writes through a main-looper Handler, so the 1 written before the thread
 * starts is stored before the thread's 2 or 0, and preference listeners are called on the main
 * thread. post builds a form body, may rewrite the URL's host from the alerts_server setting, and
 * counts only an HTTP 200 as success.
 */
package net.pelvevik.androidcolocator.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.allevan.android.goevent.goframework.manager.GOLocaleManager
import com.allevan.android.goevent.goframework.manager.SettingsManager
import com.allevan.android.goevent.modules.multiproject.MultiProject
import com.google.firebase.iid.FirebaseInstanceId
import net.pelvevik.androidcolocator.storage.PreferenceStore
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Push registration with the alerts server. The state under PreferenceKeys.stateKey() in the
 * PreferenceKeys.gcmKey() preferences: 0 unregistered, 1 registering, 2 registered, 3 unregistering.
 */
class PushRegistration(context: Context) {
  /**
   * Only the application context is kept, so the worker thread never holds on to an activity
   * passed in.
   */
  private val context = context.applicationContext

  /** Registers this device's push token; the state ends at 2, or back at 0 when the server refuses. */
  fun register() {
    // With no token yet, nothing is posted and the stored state is left as it was.
    val token = FirebaseInstanceId.getInstance().token ?: return
    setState(context, 1)
    thread {
      val ok = post(context, ApiEndpoints.getRegisterUrl(), token)
      setState(context, if (ok) 2 else 0)
    }
  }

  companion object {
    /** Stores [state] on the main thread, where the settings list listens. */
    internal fun setState(context: Context, state: Int) = Handler(Looper.getMainLooper()).post {
      PreferenceStore(PreferenceKeys.gcmKey(), context).edit().putInt(PreferenceKeys.stateKey(), state).apply()
    }

    /**
     * Posts the token to an alerts URL; true on an HTTP 200. The setting "alerts_server" (a base URL,
     * e.g. the push server stand-in on 127.0.0.1) replaces the URL's scheme and host.
     */
    internal fun post(context: Context, url: String, token: String): Boolean = try {
      val server = SettingsManager.from(context).getString("alerts_server")
      val target = if (server.isNullOrEmpty()) url else url.replace(Regex("^https?://[^/]+/"), server.trimEnd('/') + "/")
      // Keys are written raw and only the values are encoded, so token "a b+c" is sent as
      // token=a+b%2Bc. A missing locale sends an empty language value.
      val body = listOf("token" to token, "project" to MultiProject.projectId(), "platform" to "android",
        "language" to (GOLocaleManager.getInstance(context).getCurrentLocale()?.language ?: ""))
        .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
      val conn = URL(target).openConnection() as HttpURLConnection
      conn.requestMethod = "POST"
      conn.doOutput = true
      conn.connectTimeout = 10000
      conn.readTimeout = 10000
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
      // Writing the body sends the request, and responseCode then reads the status. Any other
      // success code, such as 201, still yields false.
      conn.outputStream.use { it.write(body.toByteArray()) }
      (conn.responseCode == HttpURLConnection.HTTP_OK).also { conn.disconnect() }
    } catch (e: Exception) {
      // Any failure, such as a bad URL, a timeout or a connection error, returns false, which
      // register turns into state 0.
      false
    }
  }
}
