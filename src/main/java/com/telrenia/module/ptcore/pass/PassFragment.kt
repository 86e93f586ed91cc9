/*
 * Shows the attendee's QR code and their tags. Once the view exists, a coroutine reads the code
 * and, if there is one, loads the tags. It fetches them fresh when the UpdateTrigger is set, and
 * otherwise lets getTags decide.
 */
package com.telrenia.module.ptcore.pass

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.verbose
import kotlinx.coroutines.launch

/** The attendee's pass: their QR code and, below it, their tags (one a line). */
class PassFragment : PTBaseFragment() {
    private lateinit var qrView: TextView
    private lateinit var tagsView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        qrView = TextView(ctx).apply { textSize = 28f; gravity = Gravity.CENTER }
        tagsView = TextView(ctx).apply { gravity = Gravity.CENTER }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(qrView)
            addView(tagsView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle, so the work is cancelled when the view goes, before qrView
        // and tagsView could be touched after destruction.
        viewLifecycleOwner.lifecycleScope.launch {
            val qr = api.qrCode()
            qrView.text = qr
            // No code means no tags are fetched and the tags view stays blank.
            if (qr.isEmpty()) return@launch
            // A new QR code was scanned: its tags are fetched, not taken from the cache.
            val force = api.updateTrigger.consume()
            val tags = try {
                api.getTags(force)
            } catch (e: Exception) {
                verbose("Tags not loaded: $e")
                // A failed forced load sets the flag again, so the next visit still fetches fresh
                // tags.
                if (force) api.updateTrigger.trigger()
                // On failure the tags view is left empty.
                emptyList()
            }
            // One tag per line.
            tagsView.text = tags.joinToString("\n")
        }
    }
}
