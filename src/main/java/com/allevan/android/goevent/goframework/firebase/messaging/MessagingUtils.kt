/*
 * Wraps NotificationManagerCompat so callers can check whether notifications are allowed for this
 * app.
 */
package com.allevan.android.goevent.goframework.firebase.messaging

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object MessagingUtils {
  /** Whether the user lets this app post notifications (system setting). */
  @JvmStatic
  fun areNotificationsEnabled(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled()
}
