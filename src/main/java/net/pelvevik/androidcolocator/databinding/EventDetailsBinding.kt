/*
 * Binds an event's detail view by hand: each field looks up its view once, and each setter copies
 * data onto the views. setEvent fills the title, subtitle and header and derives the tag,
 * streaming and website lists. setShows and setArtists fill the other lists through showItems,
 * which hands a list to the recycler's BaseAdapter2 and hides an empty recycler. The share button
 * and setFavorites report to whatever ShareListener is set at that moment, so the listener has to
 * be set before favorites arrive.
 */
package net.pelvevik.androidcolocator.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.adapters.BaseAdapter2
import net.pelvevik.androidcolocator.model.ArtistItem
import net.pelvevik.androidcolocator.model.Event
import net.pelvevik.androidcolocator.model.Favorite
import net.pelvevik.androidcolocator.model.Show
import net.pelvevik.androidcolocator.listeners.ShareListener
import net.pelvevik.androidcolocator.util.LinkBuilder

/**
 * Binding of layout event_details_view. The setters do what the layout's binding expressions do:
 * texts and header image of the event, each list handed to its recycler's adapter (an empty list
 * hides its recycler), the artists shown only for the artist content type, room for the tabs.
 */
class EventDetailsBinding private constructor(root: View) : ViewDataBinding(root) {
    val header: ImageView = root.findViewById(R.id.header)
    val title: TextView = root.findViewById(R.id.title)
    val subtitle: TextView = root.findViewById(R.id.subtitle)
    val body: TextView = root.findViewById(R.id.body)
    val tagsRecycler: RecyclerView = root.findViewById(R.id.tags_recycler)
    val showsRecycler: RecyclerView = root.findViewById(R.id.shows_recycler)
    val speakersRecycler: RecyclerView = root.findViewById(R.id.speakers_recycler)
    val listenRecycler: RecyclerView = root.findViewById(R.id.listen_recycler)
    val linksRecycler: RecyclerView = root.findViewById(R.id.links_recycler)
    val friendsRecycler: RecyclerView = root.findViewById(R.id.friends_recycler)
    private val tabsSpacer: View = root.findViewById(R.id.tabs_spacer)

    /**
     * Read when the share button is tapped, so the click handler set in init always shares the
     * latest bound event.
     */
    private var boundEvent: Event? = null
    private var shareListener: ShareListener? = null
    /**
     * The full artist list is kept even while it is hidden, so setContentTypeEnabled can show it
     * without setArtists being called again.
     */
    private var artists: List<ArtistItem> = emptyList()
    /**
     * Stays false until setContentTypeEnabled(true), so artists are hidden by default.
     */
    private var contentTypeEnabled = false

    init {
        root.findViewById<View>(R.id.share).setOnClickListener { shareListener?.onShare(it.context, boundEvent) }
    }

    fun getEvent(): Event? = boundEvent

    fun setEvent(event: Event?) {
        boundEvent = event
        val context = root.context
        title.text = event?.title
        subtitle.text = event?.subtitle
        subtitle.visibility = if (event?.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        header.setImageDrawable(ImageLoader.getInstance(context).getDrawable(event?.photoSuffix))
        // A null event clears the texts and passes empty lists, so all three recyclers are hidden.
        val links = event?.links.orEmpty()
        showItems(tagsRecycler, event?.tags.orEmpty())
        showItems(listenRecycler, LinkBuilder.buildStreamingLinks(context, links))
        showItems(linksRecycler, LinkBuilder.buildWebsiteLinks(context, links))
    }

    fun setShareListener(listener: ShareListener?) {
        shareListener = listener
    }

    fun setShows(shows: List<Show?>?) = showItems(showsRecycler, shows.orEmpty().filterNotNull())

    fun setArtists(artists: List<ArtistItem?>?) {
        this.artists = artists.orEmpty().filterNotNull()
        // Null entries are dropped. While the content type is off, the recycler gets an empty list
        // and is hidden.
        showItems(speakersRecycler, if (contentTypeEnabled) this.artists else emptyList())
    }

    /** The event is active (marked) when the user has favorites of it. */
    fun setFavorites(favorites: List<Favorite?>?) {
        // Null and empty both mean inactive. With no listener set, the change is dropped and not
        // replayed later.
        shareListener?.onActiveChanged(!favorites.isNullOrEmpty())
    }

    fun setTabsVisible(visible: Boolean) {
        tabsSpacer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setContentTypeEnabled(enabled: Boolean) {
        contentTypeEnabled = enabled
        setArtists(artists)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> showItems(recycler: RecyclerView, items: List<T>) {
        (recycler.adapter as? BaseAdapter2<T>)?.items = items
        recycler.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = EventDetailsBinding(view)
    }
}
