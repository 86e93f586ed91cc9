/*
 * Reads a QR code through the camera and then hands the screen over to the pass. The camera is
 * open only while the fragment is resumed. A read code is handled on the main thread, where it is
 * stored for the event, the cached tags are cleared, the update trigger is set, and PassFragment
 * replaces this fragment.
 */
package com.telrenia.module.ptcore.scanner

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrenia.device.camera.QrCamera
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment

/** Reads the attendee's QR code through the camera, stores it and shows the pass in its place. */
class ScannerFragment : PTBaseFragment(), QrCamera.OnCodeRead {
    private val main = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(Color.BLACK) }

    override fun onResume() {
        super.onResume()
        // Opened on each resume and closed in onPause, so the camera is held only while the screen
        // is in front.
        QrCamera.open(this)
    }

    override fun onPause() {
        QrCamera.close(this)
        super.onPause()
    }

    override fun onCodeRead(code: String) {
        // Handling is posted to the main thread for the fragment transaction. A code that arrives
        // after pause is dropped.
        main.post { if (isResumed) store(code) }
    }

    private fun store(code: String) {
        QrCamera.close(this)
        // The code is stored under a key that includes the event id, so each event keeps its own
        // code.
        api.cache.storeString("qr_${api.platformEventId}", code)
        // Clears the old code's tags so they are never shown for the new one.
        api.cache.storeString("tags", "")
        // Makes PassFragment fetch the new code's tags instead of taking cached ones.
        api.updateTrigger.trigger()
        // Takes this fragment's place in the same container and passes the same arguments on.
        parentFragmentManager.beginTransaction().replace(id, PTCore.hub().createPassFragment(arguments)).commit()
    }
}
