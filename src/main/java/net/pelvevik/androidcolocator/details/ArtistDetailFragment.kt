/*
 * Shows the detail page for one event from a local SQLite database. onCreate reads the event id
 * from the fragment arguments and loads the event row, and onCreateView inflates the data-bound
 * layout, attaches adapters to the recyclers, and hands the binding the event, its shows, its
 * artists and its favorites. The listener objects held in fields are passed to the adapters and
 * the binding, and they route clicks back into the fragment to start activities, push fragments,
 * share the event or refresh one show. onActiveChanged and onShowUpdated only act once
 * onCreateView has set headerImage and showsAdapter.
 */
package net.pelvevik.androidcolocator.details

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.manager.GOFavoriteManager
import com.allevan.android.goevent.goframework.manager.SettingsManager
import com.allevan.railbird.R
import java.util.Locale
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.adapters.BaseAdapter2
import net.pelvevik.androidcolocator.adapters.EmptyAdapter
import net.pelvevik.androidcolocator.adapters.LinksAdapter
import net.pelvevik.androidcolocator.adapters.ShowsAdapter
import net.pelvevik.androidcolocator.adapters.SpeakersAdapter
import net.pelvevik.androidcolocator.adapters.TagsAdapter
import net.pelvevik.androidcolocator.model.ArtistItem
import net.pelvevik.androidcolocator.model.Event
import net.pelvevik.androidcolocator.model.Favorite
import net.pelvevik.androidcolocator.model.Link
import net.pelvevik.androidcolocator.model.Show
import net.pelvevik.androidcolocator.databinding.EventDetailsBinding
import net.pelvevik.androidcolocator.config.ConfigFlags
import net.pelvevik.androidcolocator.config.ContentType
import net.pelvevik.androidcolocator.util.HtmlFormatter
import com.allevan.android.goevent.gcframework.util.ViewUtils
import net.pelvevik.androidcolocator.share.ShareDialog
import net.pelvevik.androidcolocator.sql.CursorReader
import net.pelvevik.androidcolocator.sql.SqlQueries
import net.pelvevik.androidcolocator.storage.DatabaseHolder
import net.pelvevik.androidcolocator.listeners.FragmentListener
import net.pelvevik.androidcolocator.listeners.LinkClickListener
import net.pelvevik.androidcolocator.listeners.LinkIntentListener
import net.pelvevik.androidcolocator.listeners.OrderingIntents
import net.pelvevik.androidcolocator.listeners.ShareListener
import net.pelvevik.androidcolocator.listeners.ShowListener

class ArtistDetailFragment : BaseFragment() {

    private val TAG = "ArtistDetailFragment"

    /**
     * Used when the arguments or the id extra are missing, in which case loadEvent queries for _id
     * -1.
     */
    private val NO_ID = -1
    /**
     * Stays null when onCreate had no activity or no row matched; toString() on the null id and
     * title then yields the literal string "null" in the analytics events.
     */
    private var event: Event? = null
    /**
     * Set once in onCreate and passed as the id to every load call.
     */
    private var eventId: Int = 0
    /**
     * Never reassigned in this class, so loadFavorites passes 0 as the first argument to
     * getFavorites.
     */
    private var objectId: Int = 0

    /**
     * Kept so onShowUpdated can refresh a single row; null until setupRecyclers runs, and
     * onShowUpdated does nothing while it is null.
     */
    private var showsAdapter: ShowsAdapter? = null

    /**
     * Set in onCreateView so onActiveChanged can toggle the header's active state; before that the
     * call is ignored.
     */
    private var headerImage: ImageView? = null

    /**
     * Uses the event loaded in onCreate; if none was found, both arguments are the string "null".
     */
    override fun getViewMetric(): MetricEvent {
        return MetricEvent.EventEvents.eventScreen((event?.id).toString(),
                event?.title.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = getArguments()
        // A null arguments bundle falls through the elvis to NO_ID, and a bundle without the key
        // returns the NO_ID default.
        eventId = extras?.getInt("com.allevan.android.goevent.extra.GOEVENT_ID", NO_ID) ?: NO_ID

        val context = activity
        // Without an activity there is no context for the database, so event stays null and the
        // layout is bound with no event.
        if (context != null) {
            event = loadEvent(context, eventId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding = DataBindingUtil.inflate<EventDetailsBinding>(inflater, R.layout.event_details_view, container, false)
        // The tab visibility flag comes from the stored settings and is read once, per view
        // creation.
        binding.setTabsVisible(SettingsManager.from(getContext()).areTabsVisible())

        headerImage = binding.header

        // Adapters are attached before the event and lists are set on the binding below.
        setupRecyclers(binding)

        binding.setEvent(event)
        binding.setShareListener(shareListener)

        val context = activity
        if (context != null) {
            // Each load opens the database and runs its query synchronously on the thread calling
            // onCreateView; with no activity the binding gets no lists at all.
            binding.setShows(loadShows(context, eventId))
            binding.setArtists(loadArtists(context, eventId))
            binding.setFavorites(loadFavorites(context, eventId))
        }

        // True only when the configured event type is ArtistEvent.
        binding.setContentTypeEnabled(ConfigFlags.eventType == ContentType.ArtistEventType.ArtistEvent)

        // The body is read back from the bound event, so a missing event and a missing body both
        // hide the body view.
        val eventBody = binding.getEvent()?.getBody()
        if (eventBody != null) {
            // From API 24 (N) the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used; older
            // devices only have the one-argument form, and both results pass through formatHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.body.setText(HtmlFormatter().formatHtml(getContext(),
                        Html.fromHtml(eventBody, Html.FROM_HTML_MODE_LEGACY)))
            } else {
                binding.body.setText(HtmlFormatter().formatHtml(getContext(), Html.fromHtml(eventBody)))
            }
        } else {
            binding.body.setVisibility(View.GONE)
        }

        // No tracking happens when the fragment has no context; the third argument of the metric
        // is always null here.
        getContext()?.let {
            GOAnalyticsManager.from(it)
                    .track(
                            MetricEvent.EventEvents.eventDetails(
                                    event?.id.toString(),
                                    event?.title.toString(),
                                    null
                            )
                    )
        }

        return binding.root
    }

    /**
     * Returns the event's shows at venues that have a title, ordered by sort_order, then start
     * date and time, with object_type fixed at 0. Locale.US keeps the formatted ids in ASCII
     * digits whatever the device locale. The list is empty when the cursor is null or no row
     * passes the filter below.
     */
    private fun loadShows(context: Context, dataId: Int): List<Show?> {
        val showList = ArrayList<Show?>()

        val query = String.format(Locale.US, "SELECT DISTINCT "
                + "Shows._id            AS ShowId, "
                + "Shows.ref_date       AS RefDate, "
                + "Shows.date_start     AS ShowDateStart, "
                + "Shows.time_start     AS ShowTimeStart, "
                + "Shows.date_end       AS ShowDateEnd, "
                + "Shows.time_end       AS ShowTimeEnd, "
                + "Venues.title          AS VenueTitle, "
                + "Shows.link_ticket    AS ShowLinkTicket, "
                + "Shows.price          AS ShowPrice, "
                + "Shows.livestream_url AS LivestreamUrl, "
                + "Venues._id           AS VenueId, "
                + "Venues.subtitle      AS VenueSubtitle, "
                + "Venues.gps_latitude  AS Latitude, "
                + "Venues.gps_longitude AS Longitude, "
                + "Venues.pin_image     AS PinImage, "
                + "Venues.pin_color     AS PinColor, "
                + "Venues.is_rateable   AS Rateable, "
                + "Shows.tags           AS Tags "
                + "FROM Shows, Venues "
                + "WHERE Shows.object_id = %1\$d "
                + "AND Shows.object_type = %2\$d "
                + "AND Shows.venue_id = Venues._id "
                + "AND Venues.title IS NOT NULL "
                + "AND Shows.date_start IS NOT NULL "
                + "ORDER BY Shows.sort_order, Shows.date_start, "
                + "Shows.time_start ASC", dataId, 0)

        val database = DatabaseHolder.getInstance(context).openDatabase()
        val cursor = SqlQueries.rawQuery(database, query)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val refPrimaryKey = CursorReader.getInt(cursor, "ShowId")
                val referenceDate = CursorReader.getDate(cursor, "RefDate")
                // Rows whose ShowId is 0 or negative, or whose RefDate cannot be read as a date,
                // are skipped rather than built into a Show.
                if (refPrimaryKey > 0 && referenceDate != null) {
                    showList.add(Show(cursor, refPrimaryKey, context))
                }
            }
            cursor.close()
        }

        return showList
    }

    /**
     * Collects the artists performing in any show of the event, one entry per title. TagType is
     * the constant 2 written into every row. Ordering puts null sort_order last, then sort_order,
     * performance start date, rows without a start time after those with one, then title and
     * subtitle under LOCALIZED collation. TitleOrder lowercases the title and removes "the ", so
     * "The Band" sorts as "band"; the %% in the pattern formats to a single % for LIKE.
     */
    private fun loadArtists(context: Context, dataId: Int): List<ArtistItem?> {
        val artists = ArrayList<ArtistItem?>()

        val query = String.format(Locale.US, "SELECT DISTINCT "
                + "Artists._id        AS Id, "
                + "Artists.title       AS Title, "
                + "Artists.subtitle   AS Subtitle, "
                + "Artists.photo_suffix   AS PhotoSuffix, "
                + "Artists.tags       AS Tags, "
                + "%2\$d                   AS TagType, "
                + "Performances.date_start AS DateStart, "
                + "Performances.time_start AS TimeStart, "
                + "Performances.date_end   AS DateEnd, "
                + "Performances.time_end   AS TimeEnd, "
                + "CASE WHEN LOWER(Artists.title) LIKE 'the %%' THEN REPLACE(LOWER(Artists.title), 'the ', '') ELSE LOWER(Artists.title) END AS TitleOrder "
                + "FROM "
                + "Shows, Performances, Artists "
                + "WHERE Shows.object_id = %1\$d "
                + "AND Performances.show_id = Shows._id "
                + "AND Artists._id = Performances.artist_id "
                + "ORDER BY Artists.sort_order IS NULL, Artists.sort_order, Performances.date_start, "
                + "Performances.time_start IS NULL, Performances.time_start, TitleOrder COLLATE LOCALIZED, Subtitle COLLATE LOCALIZED ASC", dataId, 2)

        val database = DatabaseHolder.getInstance(context).openDatabase()
        val cursor = SqlQueries.rawQuery(database, query)

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val artistItem = ArtistItem(cursor, context)
                // Rows come in sort order, so an artist with several performances is kept once at
                // its first position; two different artists with the same title also collapse into
                // one entry.
                if (!containsArtist(artists, artistItem))
                    artists.add(artistItem)
            }

            cursor.close()
        }

        return artists
    }

    /**
     * Linear scan comparing titles, so loading n rows costs up to n squared comparisons; a null
     * item or null artist compares as a null title, which matches another null title.
     */
    private fun containsArtist(list: ArrayList<ArtistItem?>, artistItem : ArtistItem): Boolean {
        var found = false

        for (item in list)
        {
            if (item?.getArtist()?.title == artistItem.getArtist()?.title)
            {
                found = true
                break
            }
        }

        return found
    }

    /**
     * Returns a new list copied from the manager's result, or null when the manager returns null,
     * which the binding then receives as is.
     */
    private fun loadFavorites(context: Context, dataId: Int): List<Favorite?>? {
        val favorites = GOFavoriteManager.from(context).getFavorites(objectId, dataId)
        return if (favorites != null) ArrayList(favorites) else null
    }

    /**
     * Builds the event from the first matching row only; returns null when the query yields no
     * cursor or no row for the id.
     */
    private fun loadEvent(context: Context, contentId: Int): Event? {

        val query = String.format(Locale.US, "SELECT Events._id             AS Id, "
                + "Events.title            AS Title, "
                + "Events.subtitle        AS Subtitle, "
                + "Events.photo_credit    AS PhotoCredit, "
                + "Events.photo_credit2    AS PhotoCredit2, "
                + "Events.photo_suffix   AS PhotoSuffix, "
                + "Events.photo_suffix2  AS PhotoSuffix2, "
                + "Events.description        AS Description, "
                + "Events.link1            AS Link1, "
                + "Events.link2            AS Link2, "
                + "Events.link3            AS Link3, "
                + "Events.link4            AS Link4, "
                + "Events.link5            AS Link5, "
                + "Events.link6            AS Link6, "
                + "Events.generic1        AS Generic1, "
                + "Events.generic2        AS Generic2, "
                + "Events.generic3        AS Generic3, "
                + "Events.generic4        AS Generic4, "
                + "Events.generic5        AS Generic5, "
                + "Events.generic6        AS Generic6, "
                + "Events.tags         AS Tags "
                + "FROM Events "
                + "WHERE Events._id = %1\$d", contentId)

        val database = DatabaseHolder.getInstance(context).openDatabase()
        val cursor = SqlQueries.rawQuery(database, query)
        var event: Event? = null

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                event = Event(cursor, context)
            }

            cursor.close()
        }

        return event
    }

    /**
     * Starts with an EmptyAdapter and a fixed size; it scrolls horizontally.
     */
    private fun setupHorizontalRecycler(recycler: RecyclerView) {
        recycler.adapter = EmptyAdapter()
        recycler.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        recycler.setHasFixedSize(true)
    }

    /**
     * A null adapter leaves the recycler's current adapter in place; size is not fixed because
     * item counts depend on the loaded data, and nested scrolling is disabled.
     */
    private fun setupRecycler(recycler: RecyclerView, adapter: BaseAdapter2<*>?) {
        if (adapter != null) {
            recycler.adapter = adapter
        }

        recycler.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        recycler.setHasFixedSize(false)
        recycler.isNestedScrollingEnabled = false
    }

    /**
     * Assigns showsAdapter, which onShowUpdated later relies on.
     */
    private fun setupRecyclers(binding: EventDetailsBinding) {
        setupRecycler(binding.tagsRecycler, TagsAdapter())

        showsAdapter = ShowsAdapter(listener = showListener, orderingListener = ticketListener)
        setupRecycler(binding.showsRecycler, showsAdapter)

        setupRecycler(binding.speakersRecycler, SpeakersAdapter(listener = speakerListener))

        setupRecycler(binding.listenRecycler, LinksAdapter(listener = listenListener))
        // Both link lists use LinksAdapter, but only this listener tracks the click in analytics
        // before opening the URL.
        setupRecycler(binding.linksRecycler, LinksAdapter(listener = linksListener))
        setupHorizontalRecycler(binding.friendsRecycler)
    }

    /**
     * Listener fields are initialized when the fragment is constructed, so they already exist when
     * setupRecyclers and onCreateView read them.
     */
    private val speakerListener = object : FragmentListener {
        override fun openFragment(fragmentClass: Class<out BaseFragment?>, args: Bundle) {
            startFragment(this@ArtistDetailFragment, fragmentClass, args)
        }
    }

    /**
     * Links in the listen list are opened directly, with no analytics tracking.
     */
    private val listenListener = object : LinkIntentListener {
        override fun startIntent(intent: Intent) {
            startActivity(intent)
        }

        override fun onLinkClick(context: Context, link: Link) {
            HtmlFormatter().openLink(context, this@ArtistDetailFragment, link.getUrl())
        }
    }

    /**
     * Tracks the click only when the event and its title are both present; the link is opened in
     * every case.
     */
    private val linksListener = object : LinkClickListener {
        override fun onLinkClick(context: Context, link: Link) {
            val currentEvent = event
            if (currentEvent != null) {
                val title = currentEvent.getTitle()
                if (title != null) {
                    context.let {
                        GOAnalyticsManager.from(it).track(
                                MetricEvent.EventEvents.eventDetailLink(
                                        null,
                                        link.getUrl(),
                                        title
                                        )
                                )
                    }
                }
            }

            HtmlFormatter().openLink(context, this@ArtistDetailFragment, link.getUrl())
        }
    }

    /**
     * Passed to ShowsAdapter: it forwards navigation and intents to the fragment and refreshes a
     * single updated show.
     */
    private val showListener = object : ShowListener {
        override fun openFragment(fragmentClass: Class<out BaseFragment?>, args: Bundle) {
            startFragment(this@ArtistDetailFragment, fragmentClass, args)
        }

        override fun startIntent(intent: Intent) {
            startActivity(intent)
        }

        override fun onShowUpdated(showId: Int?) {
            if (showsAdapter != null) {
                showsAdapter!!.refreshShow(showId)
            }
        }
    }

    /**
     * Shares only a non-null event, and only while the fragment is attached to an activity, which
     * hosts the dialog.
     */
    private val shareListener = object : ShareListener {
        override fun onShare(context: Context, sharedEvent: Event?) {
            if (sharedEvent != null) {
                val fragment: Fragment = this@ArtistDetailFragment
                val shareDialog = ShareDialog(sharedEvent)
                shareDialog.withTitle(sharedEvent.title)
                val activity = fragment.activity
                if (activity != null) {
                    shareDialog.create(context, activity)
                            .attach(fragment.activity).show()
                }
            }
        }

        // Called with the active state and applied to the header image kept from onCreateView.
        override fun onActiveChanged(active: Boolean) {
            val headerView = headerImage
            if (headerView != null) {
                ViewUtils.setActive(headerView, active)
            }
        }
    }

    /**
     * Ticket ordering intents from the shows list; null intents are dropped instead of started.
     */
    private val ticketListener = object : OrderingIntents {
        override fun onIntent(intent: Intent?) {
            if (intent != null) {
                startActivity(intent)
            }
        }
    }
}
