/*
 * Logs every error with its code and message as a warning, then shows a long toast only when a
 * context is given; a null or empty message shows the code instead.
 */
package com.allevan.android.goevent.gcframework.util

import android.content.Context
import android.util.Log
import android.widget.Toast

object MessageUtils {
  /** Shows [message] to the user (the [code] when there is no message) and logs the error code. */
  @JvmStatic
  fun showError(context: Context?, message: String?, code: String) {
    Log.w("MessageUtils", "$code: $message")
    context ?: return
    Toast.makeText(context, if (message.isNullOrEmpty()) code else message, Toast.LENGTH_LONG).show()
  }
}
