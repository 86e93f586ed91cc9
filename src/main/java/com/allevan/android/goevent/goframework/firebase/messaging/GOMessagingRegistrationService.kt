package com.allevan.android.goevent.goframework.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.firebase.iid.FirebaseInstanceId
import net.pelvevik.androidcolocator.c5.p
import net.pelvevik.androidcolocator.util.ApiEndpoints
import kotlin.concurrent.thread

/** Unregisters the device from the alerts server (counterpart of c5.p's registration). */
class GOMessagingRegistrationService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val token = FirebaseInstanceId.getInstance().token
    if (intent?.action != ACTION_UNREGISTER || token.isNullOrBlank()) {
      stopSelf(startId)
      return START_NOT_STICKY
    }
    val context = applicationContext
    p.setState(context, 3)
    thread {
      // Whatever the server answers (OK, unknown token, nothing), the device counts as unregistered.
      p.post(context, ApiEndpoints.getUnregisterUrl(), token)
      p.setState(context, 0)
      stopSelf(startId)
    }
    return START_NOT_STICKY
  }

  companion object {
    const val ACTION_UNREGISTER = "com.allevan.android.goevent.action.UNREGISTER"

    @JvmStatic
    fun unregisterIntent(context: Context): Intent =
      Intent(context, GOMessagingRegistrationService::class.java).setAction(ACTION_UNREGISTER)
  }
}
