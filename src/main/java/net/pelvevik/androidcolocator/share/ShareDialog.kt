package net.pelvevik.androidcolocator.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import net.pelvevik.androidcolocator.model.Event
import net.pelvevik.androidcolocator.util.AppLinks

/** Shares an event through the system's share sheet: its title and the festival's address. */
class ShareDialog(private val event: Event) {
    private var title: String? = null
    private var chooser: Intent? = null
    private var activity: Activity? = null

    fun withTitle(title: String?) = apply { this.title = title }

    fun create(context: Context, activity: Activity): ShareDialog {
        val text = listOfNotNull(event.title, AppLinks.buildFestivalUrl(context)).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, event.title).putExtra(Intent.EXTRA_TEXT, text)
        chooser = Intent.createChooser(send, title)
        return attach(activity)
    }

    /** The activity the share sheet is shown from. */
    fun attach(activity: Activity?) = apply { this.activity = activity }

    fun show() {
        chooser?.let { activity?.startActivity(it) }
    }
}
