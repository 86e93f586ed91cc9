/*
 * Fills each link row with its title and the icon ImageLoader gives for item.icon, and routes taps
 * on the row to the listener.
 */
package net.pelvevik.androidcolocator.adapters

import com.allevan.android.goevent.goframework.manager.ImageLoader
import net.pelvevik.androidcolocator.listeners.LinkClickListener
import net.pelvevik.androidcolocator.listeners.LinkIntentListener
import net.pelvevik.androidcolocator.model.Link

/** Link rows; a tap starts the link's own intent when the listener takes intents, else opens it. */
class LinksAdapter(private val listener: LinkClickListener) : BaseAdapter2<Link>() {
    override fun bind(row: Row, item: Link) {
        val context = row.itemView.context
        row.show(item.title, image = ImageLoader.getInstance(context).getDrawable(item.icon))
        row.itemView.setOnClickListener {
            // The intent and the listener's type are checked at tap time. With an intent and a
            // LinkIntentListener the intent starts; otherwise onLinkClick gets the row's context
            // and the link.
            val intent = item.intent
            if (listener is LinkIntentListener && intent != null) listener.startIntent(intent)
            else listener.onLinkClick(context, item)
        }
    }
}
