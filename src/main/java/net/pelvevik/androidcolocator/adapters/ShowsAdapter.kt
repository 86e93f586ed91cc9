/*
 * Binds each show row with the venue title, the time text and a tickets action that appears only
 * when linkTicket is not blank. A tap on the ticket builds a VIEW intent, resolves it, and passes
 * the result to orderingListener, which may be null.
 */
package net.pelvevik.androidcolocator.adapters

import android.content.Intent
import android.net.Uri
import com.allevan.android.goevent.goframework.manager.StringResources
import net.pelvevik.androidcolocator.listeners.OrderingIntents
import net.pelvevik.androidcolocator.listeners.ShowListener
import net.pelvevik.androidcolocator.model.Show

/**
 * The shows of an event: venue, then date, times and price. A show with a ticket link has a
 * tickets action (handed to orderingListener); one with a livestream opens it when tapped.
 */
class ShowsAdapter(private val listener: ShowListener, private val orderingListener: OrderingIntents) :
    BaseAdapter2<Show>() {

    override fun bind(row: Row, item: Show) {
        val context = row.itemView.context
        val ticket = item.linkTicket?.takeIf { it.isNotBlank() }
        row.show(item.venue.title, item.timeText(),
            actionText = ticket?.let { StringResources.getInstance(context).getString(51516) })
        row.action.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ticket))
            orderingListener.onIntent(OrderingIntents.IntentResolver.resolve(context, intent))
        }
        val livestream = item.livestreamUrl?.takeIf { it.isNotBlank() }
        // setOnClickListener(null) leaves a view clickable, so clickability is set again below.
        // Without that step, a recycled row that once had a livestream would still react to taps.
        if (livestream == null) row.itemView.setOnClickListener(null)
        else row.itemView.setOnClickListener { listener.startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(livestream))) }
        row.itemView.isClickable = livestream != null
    }

    /** Shows the row of that show again. */
    fun refreshShow(showId: Int?) {
        // Only the first show with that id is refreshed. When nothing matches, nothing changes.
        val position = items.indexOfFirst { it.id == showId }
        if (position >= 0) notifyItemChanged(position)
    }
}
