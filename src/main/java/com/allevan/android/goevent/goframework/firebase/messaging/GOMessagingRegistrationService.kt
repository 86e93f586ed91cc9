/*
 * A started service, with no binding, that handles only the unregister action. It reads the
 * current push token, sets the registration state to 3, and posts the token to the unregister
 * endpoint on a worker thread. It then sets the state to 0 and stops itself.
 */
package com.allevan.android.goevent.goframework.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.google.firebase.iid.FirebaseInstanceId
import net.pelvevik.androidcolocator.util.ApiEndpoints
import net.pelvevik.androidcolocator.util.PushRegistration
import kotlin.concurrent.thread

/** Unregisters the device from the alerts server (counterpart of PushRegistration). */
class GOMessagingRegistrationService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val token = FirebaseInstanceId.getInstance().token
    // Any other action, a null intent, or a null or blank token ends this start at once.
    if (intent?.action != ACTION_UNREGISTER || token.isNullOrBlank()) {
      stopSelf(startId)
      return START_NOT_STICKY
    }
    val context = applicationContext
    PushRegistration.setState(context, 3)
    // The post runs on its own thread, because onStartCommand is called on the main thread.
    thread {
      // Whatever the server answers (OK, unknown token, nothing), the device counts as unregistered.
      PushRegistration.post(context, ApiEndpoints.getUnregisterUrl(), token)
      PushRegistration.setState(context, 0)
      // stopSelf with this start id stops the service only if no later start has arrived.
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
