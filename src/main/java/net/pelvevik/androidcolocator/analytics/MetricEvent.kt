/*
 * Builds analytics records. Each factory in the nested objects fills a new string-to-string map
 * with fixed parameter keys, then wraps it in a MetricEvent with a Feature and an event-type
 * string. Screen factories use the type "screenView" and, in every branch but one discover case, a
 * path-like "screen_name" built by string templates. Action factories use their own type names and
 * keys. Nullable arguments become "" or the literal text "null" before entering the map, because
 * the map holds only non-null strings. The only shared state is the date formatter in
 * ScheduleEvents; each call returns a new event whose mutable map the caller owns.
 */
package net.pelvevik.androidcolocator.analytics

import com.allevan.android.goevent.modules.base.discover.model.DiscoverContentType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The data-class equals and hashCode compare feature, type and params. Because params is a mutable
 * HashMap, putting into it after the event is placed in a set or used as a map key changes its
 * hash.
 */
data class MetricEvent(val feature: Feature, val type: String, val params: HashMap<String, String>) {

    /**
     * Replaces only the generated text form; equals, hashCode and copy still come from the three
     * properties. For example, settingsScreen() prints as GOMetrics(feature=Settings,
     * type=screenView, params={screen_name=/settings}), and the order of map entries follows
     * HashMap iteration.
     */
    override fun toString(): String {
        return "GOMetrics(feature=$feature, type=$type, params=$params)"
    }

    /**
     * Factories for music-player events. The nested enum gives a lowercase name for each provider,
     * but both factories take a plain String for the platform.
     */
    object StreamingEvents {
        /**
         * The providerName values are lowercase and do not always match the constant name. APPLE
         * maps to "applemusic".
         */
        enum class StreamingProvider(val providerName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify"),
            SOUNDCLOUD("soundcloud"),
            APPLE("applemusic")
        }


        /**
         * Puts four keys: the platform goes under content_type, trackId under item_id, title under
         * item_name and artist under label. The type is "track_player".
         */
        fun trackPlayer(platform: String, artist: String, trackId: String, title: String): MetricEvent {
            val params = HashMap<String, String>()
            params["content_type"] = platform
            params["item_id"] = trackId
            params["item_name"] = title
            params["label"] = artist

            return MetricEvent(Feature.Streaming, "track_player", params)
        }

        /**
         * Appends the platform as given. "spotify" yields "/media/player/playlist/spotify".
         */
        fun streamingScreen(platform: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/media/player/playlist/$platform"

            return MetricEvent(Feature.Streaming, "screenView", params)
        }
    }

    /**
     * Factories for the settings area. Two record changes and one records the settings screen
     * view.
     */
    object SettingsEvents {

        fun settingsLanguage(newLanguage:String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = newLanguage
            return MetricEvent(Feature.Settings, "settings_language", params)
        }
        fun settingsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/settings"
            return MetricEvent(Feature.Settings, "screenView", params)
        }

        /**
         * Boolean.toString gives "true" or "false", so item_name holds one of those two words.
         */
        fun settingsColocator(enabled: Boolean): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = enabled.toString()
            return MetricEvent(Feature.Settings, "settings_colocator", params)
        }
    }

    object HtmlEvents {

        fun htmlItemScreen(id: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/html/item/$id"
            return MetricEvent(Feature.HTML, "screenView", params)
        }

        /**
         * The Int is interpolated in decimal. Index 3 gives "/html/list/3".
         */
        fun htmlListScreen(index: Int): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/html/list/$index"
            return MetricEvent(Feature.HTML, "screenView", params)
        }
    }

    object VideoEvents {

        /**
         * The item path sits under "/feature/video/", while videoListScreen uses "/video/list".
         * Both use the Video feature.
         */
        fun videoScreen(id: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/video/$id"
            return MetricEvent(Feature.Video, "screenView", params)
        }

        fun videoListScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/video/list"
            return MetricEvent(Feature.Video, "screenView", params)
        }

    }

    object SearchEvents {
        /**
         * Each type value already starts with a slash, for example ARTIST holds "/artists".
         */
        enum class SearchType(val type: String) {
            ARTIST("/artists"),
            EVENT("/events"),
            SHOW("/shows"),
            VENUE("/venue"),
            MAP("/map")
        }

        /**
         * Appends screenName after "/search/" with no change. "map" gives "/search/map", and a
         * value that already starts with a slash is kept as it is.
         */
        fun searchScreen(screenName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/search/$screenName"
            return MetricEvent(Feature.Search, "screenView", params)
        }

    }

    object ShowclixEvents {

        /**
         * Sends an event with an empty parameter map. Only the feature and the "magic_link" type
         * carry information.
         */
        fun showclixMagicLink(): MetricEvent {
            val params = HashMap<String, String>()
            return MetricEvent(Feature.Showclix, "magic_link", params)
        }
    }

    object DeezerEvents {
        /**
         * Holds lowercase account-type strings. No factory in this object takes them as an
         * argument.
         */
        enum class DeezerAccountType(val type: String) {
            FREEMIUM("freemium"),
            PREMIUM("premium")
        }

        fun deezerScreen(): MetricEvent {
            val params = HashMap<String, String>()
            // The screen name is a fixed path, so this event carries no caller data.
            params["screen_name"] = "/deezer/login/pop_up"
            return MetricEvent(Feature.Deezer, "screenView", params)
        }
    }

    object AuthenticationEvents {
        /**
         * Holds the authenticator names. WEEZEVENT maps to "weezevent-cashless".
         */
        enum class AuthenticatorType(val authenticatorName: String) {
            DEEEZER("deezer"),
            FACEBOOK("facebook"),
            SPOTIFY("spotify"),
            WEEZEVENT("weezevent-cashless")
        }

        /**
         * The platform string goes under the key "method". logout below uses the same key and
         * differs only in type.
         */
        fun login(platform: String): MetricEvent {
            val params = HashMap<String, String>()
            params["method"] = platform

            return MetricEvent(Feature.Authentication, "login", params)
        }

        fun logout(platform: String): MetricEvent {
            val params = HashMap<String, String>()
            params["method"] = platform

            return MetricEvent(Feature.Authentication, "logout", params)
        }
    }

    object FavoriteEvents {
        /**
         * A null contentType is stored as "", so content_type is always present in the map.
         */
        fun favoriteAdd(artistName: String, artistId: String, contentType: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = artistName
            params["item_id"] = artistId
            params["content_type"] = contentType ?: ""

            return MetricEvent(Feature.Favorites, "user_favorites_add", params)
        }

        /**
         * Unlike favoriteAdd, this puts no content_type key, so the map has exactly two entries.
         */
        fun favoriteRemove(artistName: String, artistId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = artistName
            params["item_id"] = artistId

            return MetricEvent(Feature.Favorites, "user_favorites_remove", params)
        }
    }

    object OrderingEvents {
        fun vendorListScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/ordering/vendor_list"
            return MetricEvent(Feature.Ordering, "screenView", params)
        }

        fun vendorItemListScreen(vendorId: String): MetricEvent {
            val params = HashMap<String, String>()
            // There is no slash between "vendor" and the id. Vendor "42" gives
            // "/ordering/vendor42/item_list".
            params["screen_name"] = "/ordering/vendor$vendorId/item_list"
            return MetricEvent(Feature.Ordering, "screenView", params)
        }

        /**
         * Both ids become separate path segments. Vendor "4" and item "9" give
         * "/ordering/item_detail/4/9".
         */
        fun orderingItemScreen(vendorId: String, itemId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/ordering/item_detail/$vendorId/$itemId"
            return MetricEvent(Feature.Ordering, "screenView", params)
        }

        fun orderDetailsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/ordering/order_details"
            return MetricEvent(Feature.Ordering, "screenView", params)
        }


        /**
         * checkout_step is fixed at "2" whatever the caller passes. Only checkout_option varies.
         */
        fun checkoutProgress(checkoutOption: String): MetricEvent {
            val params = HashMap<String, String>()
            params["checkout_step"] = "2"
            params["checkout_option"] = checkoutOption
            return MetricEvent(Feature.Ordering, "checkout_progress", params)
        }

        /**
         * The quantity arrives already as a string, and the vendor id is stored under
         * item_location_id. A null category becomes "", so all five keys are always set.
         */
        fun addToCart(id: String, itemName: String, itemCategory: String?, quantity: String, vendorId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = itemName
            params["item_category"] = itemCategory ?: ""
            params["quantity"] = quantity
            params["item_location_id"] = vendorId

            return MetricEvent(Feature.Ordering, "add_to_cart", params)
        }

        /**
         * Uses the same five keys and null handling as addToCart. Only the event type
         * "remove_from_cart" differs.
         */
        fun removeFromCart(id: String, itemName: String, itemCategory: String?, quantity: String, vendorId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = itemName
            params["item_category"] = itemCategory ?: ""
            params["quantity"] = quantity
            params["item_location_id"] = vendorId

            return MetricEvent(Feature.Ordering, "remove_from_cart", params)
        }

        /**
         * A null currency or location is stored as "". transaction_id and item_location_id always
         * hold the caller's strings.
         */
        fun ecommercePurchase(currency: String?, transactionId: String, location: String?, vendorId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["currency"] = currency ?: ""
            params["transaction_id"] = transactionId
            params["location"] = location ?: ""
            params["item_location_id"] = vendorId

            return MetricEvent(Feature.Ordering, "ecommerce_purchase", params)
        }
    }

    object RssEvents {
        /**
         * The news type becomes a path segment. "local" gives "/rss/news/local".
         */
        fun rssNewsScreen(newsType: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/rss/news/$newsType"
            return MetricEvent(Feature.RSS, "screenView", params)
        }

        /**
         * Item paths add "/item/" under the same "/rss/news" prefix used by rssNewsScreen.
         */
        fun rssItemScreen(id: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/rss/news/item/$id"
            return MetricEvent(Feature.RSS, "screenView", params)
        }
    }

    object PhotoEvents {
        fun albumsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/media/albums"
            return MetricEvent(Feature.Photo, "screenView", params)
        }

        /**
         * The title is inserted raw, so a slash inside it adds path segments. Album "7" with title
         * "Day 1/2" gives "/media/album/7/Day 1/2".
         */
        fun albumScreen(albumId: String, albumTitle: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/media/album/$albumId/$albumTitle"
            return MetricEvent(Feature.Photo, "screenView", params)
        }

        /**
         * The album id comes first, then the fixed word "photo", then the photo id. Album "7" with
         * photo "3" gives "/media/album/7/photo/3".
         */
        fun photoScreen(albumId: String, photoId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/media/album/$albumId/photo/$photoId"

            return MetricEvent(Feature.Photo, "screenView", params)
        }
    }

    object WebviewEvents {
        fun webviewScreen(url: String): MetricEvent {
            val params = HashMap<String, String>()
            // The url is appended after "/external_url/" without encoding, so its own slashes and
            // colons appear inside screen_name.
            params["screen_name"] = "/external_url/$url"

            return MetricEvent(Feature.Webview, "screenView", params)
        }
    }

    object TicketEvents {
        /**
         * Like webviewScreen, the argument is appended raw after "/tickets/".
         */
        fun ticketsScreen(url: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/tickets/$url"

            return MetricEvent(Feature.Tickets, "screenView", params)
        }
    }

    object TeaserEvents {
        /**
         * Only name is written, under item_name, with the type "video_teaser_start".
         */
        fun teaserStart(description: String?, name: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = name

            return MetricEvent(Feature.Teaser, "video_teaser_start", params)
        }
    }

    object QuizEvents {
        /**
         * Sends an empty map. The type "audio_quiz_start" alone marks the start.
         */
        fun quizStart(): MetricEvent {
            val params = HashMap<String, String>()
            return MetricEvent(Feature.Quiz, "audio_quiz_start", params)
        }

        /**
         * The score is passed through as a string under the generic key "value".
         */
        fun quizComplete(score: String): MetricEvent {
            val params = HashMap<String, String>()
            params["value"] = score

            return MetricEvent(Feature.Quiz, "audio_quiz_complete", params)
        }

        /**
         * A null level name becomes the four-letter text "null", not "". The level number is
         * stored under "level".
         */
        fun quizQuit(levelNumber: String, levelName: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["level"] = levelNumber
            params["level_name"] = levelName ?: "null"

            return MetricEvent(Feature.Quiz, "audio_quiz_quit", params)
        }

        /**
         * The artist name is stored under item_id, not item_name. A null level name becomes
         * "null".
         */
        fun quizSelection(artistName: String, levelName: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = artistName
            params["level_name"] = levelName ?: "null"

            return MetricEvent(Feature.Quiz, "audio_quiz_selection", params)
        }

        fun quizScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/audio_quiz"

            return MetricEvent(Feature.Quiz, "screenView", params)
        }
    }

    object PhotoframeEvents {
        fun photoframeCaptureScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/photoframe/capture"

            return MetricEvent(Feature.Photoframe, "screenView", params)
        }

        fun photoframeShareScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/photoframe/share"

            return MetricEvent(Feature.Photoframe, "screenView", params)
        }

        /**
         * Both nullable values fall back to "", so the map always holds both keys.
         */
        fun photoframeCapture(itemId: String?, itemName: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = itemId ?: ""
            params["item_name"] = itemName ?: ""

            return MetricEvent(Feature.Photoframe, "photoframe_capture", params)
        }
    }

    object AdEvents {
        /**
         * The ad id is appended after "/ad/". "5" gives "/ad/5".
         */
        fun adScreen(adId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/ad/$adId"

            return MetricEvent(Feature.Ad, "screenView", params)
        }

        /**
         * A null origin is stored as "". bannerAdView below puts the same three keys and differs
         * only in type.
         */
        fun featureAdClick(id: String, adTitle: String, origin: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = adTitle
            params["origin"] = origin ?: ""

            return MetricEvent(Feature.Ad, "feature_ad_click", params)
        }

        fun bannerAdView(id: String, adTitle: String, origin: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = adTitle
            params["origin"] = origin ?: ""

            return MetricEvent(Feature.Ad, "banner_ad_view", params)
        }
    }

    /**
     * Holds one formatter for every schedule event. SimpleDateFormat is not synchronized, so calls
     * from several threads at once need the caller to serialize them.
     */
    object ScheduleEvents {
        /**
         * Shared by every scheduleScreen call; Locale.US keeps the digits the same on every device.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /**
         * A null date gives the path "/schedule/shows/null". Otherwise the segment is a four-digit
         * year, a two-digit month and a two-digit day joined by hyphens.
         */
        fun scheduleScreen(date: Date?): MetricEvent {
            // The formatter uses the device's default time zone. The same instant near midnight
            // can therefore give different day segments on devices in different zones.
            val dateStr = if (date != null) dateFormat.format(date) ?: "null" else "null"
            val params = HashMap<String, String>()
            params["screen_name"] = "/schedule/shows/$dateStr"

            return MetricEvent(Feature.Schedule, "screenView", params)
        }
    }

    object VenueEvents {
        fun venueScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/venue"
            return MetricEvent(Feature.Venue, "screenView", params)
        }

        /**
         * The raw search term goes under search_term with the type "venue_search". EventEvents and
         * ArtistEvents follow the same pattern with their own types.
         */
        fun venueSearch(term: String): MetricEvent {
            val params = HashMap<String, String>()
            params["search_term"] = term
            return MetricEvent(Feature.Venue, "venue_search", params)
        }

        /**
         * The id and title become two path segments. A slash in the title adds further segments.
         */
        fun venueDetailScreen(id: String, title: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/detail/venue/$id/$title"

            return MetricEvent(Feature.Venue, "screenView", params)
        }

        /**
         * A null itemName becomes "null". The link url is stored as destination and the venue name
         * as origin.
         */
        fun venueDetailLink(itemName: String?, url: String, venueName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = itemName ?: "null"
            params["destination"] = url
            params["origin"] = venueName

            return MetricEvent(Feature.Venue, "venue_detail_link", params)
        }

        /**
         * Stores the id and venue name only. Unlike eventDetails and artistDetails, there is no
         * origin key.
         */
        fun venueDetails(id: String, venueName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = venueName

            return MetricEvent(Feature.Venue, "venue_details", params)
        }
    }

    object NotificationEvents {
        fun notificationsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/notification/inbox"

            return MetricEvent(Feature.Notifications, "screenView", params)
        }

        /**
         * The kind comes before the id, so kind "promo" and id "12" give item_id "promo/12".
         */
        fun notificationReceived(id: String, kind: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = "$kind/$id"

            return MetricEvent(Feature.Notifications, "notification_received", params)
        }

        /**
         * Here the item id comes first and the content type second, the reverse of
         * notificationReceived. Null values are interpolated as the text "null", so a null id with
         * type "news" gives "null/news".
         */
        fun notificationClick(contentType: String?, itemId: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = "$itemId/$contentType"

            return MetricEvent(Feature.Notifications, "notification_click", params)
        }
    }

    object EventEvents {
        fun eventsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/events"

            return MetricEvent(Feature.Event, "screenView", params)
        }

        /**
         * The term is stored unchanged. An empty term still produces an event with search_term "".
         */
        fun eventSearch(term: String): MetricEvent {
            val params = HashMap<String, String>()
            params["search_term"] = term
            return MetricEvent(Feature.Event, "event_search", params)
        }
        /**
         * Same path pattern as venueDetailScreen, but under "/detail/event/".
         */
        fun eventScreen(id: String, name: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/detail/event/$id/$name"

            return MetricEvent(Feature.Event, "screenView", params)
        }

        /**
         * Same keys and null handling as venueDetailLink, with the event name as origin.
         */
        fun eventDetailLink(itemName: String?, url: String, eventName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = itemName ?: "null"
            params["destination"] = url
            params["origin"] = eventName

            return MetricEvent(Feature.Event, "event_detail_link", params)
        }

        /**
         * A null origin becomes "", so origin is always present alongside item_id and item_name.
         */
        fun eventDetails(id: String, eventName: String, origin: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = eventName
            params["origin"] = origin ?: ""

            return MetricEvent(Feature.Event, "event_details", params)
        }
    }

    object ArtistEvents {
        fun artistsScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/artists"
            return MetricEvent(Feature.Artist, "screenView", params)
        }

        fun artistSearch(term: String): MetricEvent {
            val params = HashMap<String, String>()
            params["search_term"] = term
            return MetricEvent(Feature.Artist, "artist_search", params)
        }

        /**
         * Builds "/detail/artist/" plus the id and title. Id "8" with title "Band" gives
         * "/detail/artist/8/Band".
         */
        fun artistScreen(id: String, title: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/detail/artist/$id/$title"

            return MetricEvent(Feature.Artist, "screenView", params)
        }

        /**
         * A null itemName becomes "null". The destination url and the artist-name origin are
         * stored as given.
         */
        fun artistDetailLink(itemName: String?, url: String, artistName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = itemName ?: "null"
            params["destination"] = url
            params["origin"] = artistName

            return MetricEvent(Feature.Artist, "artist_detail_link", params)
        }

        /**
         * A null origin becomes "", matching eventDetails.
         */
        fun artistDetails(id: String, artistName: String, origin: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = id
            params["item_name"] = artistName
            params["origin"] = origin ?: ""

            return MetricEvent(Feature.Artist, "artist_details", params)
        }
    }

    object DiscoverEvents {
        /**
         * Only Artists and Venues set screen_name. Any other content type still returns a
         * "screenView" event, but with an empty parameter map.
         */
        fun discoverScreen(contentType: DiscoverContentType): MetricEvent {
            val params = HashMap<String, String>()
            when(contentType) {
                DiscoverContentType.Artists -> params["screen_name"] = "/discover/artists"
                DiscoverContentType.Venues -> params["screen_name"] = "/discover/venues"
                else -> {}
            }

            return MetricEvent(Feature.Discover, "screenView", params)
        }

        /**
         * The content type is recorded through its getName() value, while the header's url goes
         * under destination.
         */
        fun discoverHeaderClick(url: String, contentType: DiscoverContentType): MetricEvent {
            val params = HashMap<String, String>()
            params["destination"] = url
            params["content_type"] = contentType.getName()

            return MetricEvent(Feature.Discover, "discover_header_click", params)
        }
    }

    object FanJourneyEvents {
        fun fanJourneyScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/fanjourney"
            return MetricEvent(Feature.Journey, "screenView", params)
        }

        /**
         * The size arrives as a string and is stored under quantity. artistNames is stored as one
         * string under item_name.
         */
        fun fanJourneyAdd(fanJourneyId: String, artistNames: String, size: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = fanJourneyId
            params["item_name"] = artistNames
            params["quantity"] = size
            return MetricEvent(Feature.Journey, "fan_journey_add", params)
        }

        /**
         * Stores the same id and name keys as fanJourneyAdd but no quantity.
         */
        fun fanJourneyRemove(fanJourneyId: String, artistNames: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = fanJourneyId
            params["item_name"] = artistNames
            return MetricEvent(Feature.Journey, "fan_journey_remove", params)
        }
    }

    object MapEvents {
        fun mapListScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/map/list"
            return MetricEvent(Feature.Map, "screenView", params)
        }

        fun mapDetailScreen(mapId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/map/detail/$mapId"
            return MetricEvent(Feature.Map, "screenView", params)
        }

        /**
         * The raw term goes under search_term with the type "map_search".
         */
        fun mapSearch(mapTerm: String): MetricEvent {
            val params = HashMap<String, String>()
            params["search_term"] = mapTerm
            return MetricEvent(Feature.Map, "map_search", params)
        }
        /**
         * Map id "2" gives "/map/search/2", a separate path from mapDetailScreen's
         * "/map/detail/2".
         */
        fun mapSearchScreen(mapId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/map/search/$mapId"
            return MetricEvent(Feature.Map, "screenView", params)
        }
        /**
         * Null artist names and search terms become "null". The map id is stored under
         * item_location_id, the same key ordering uses for vendor ids.
         */
        fun mapPinClicked(artistName:String?, searchTerm:String?, mapId: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = artistName ?: "null"
            params["search_term"] = searchTerm ?: "null"
            params["item_location_id"] = mapId
            return MetricEvent(Feature.Map, "map_pin_clicked", params)
        }

        fun mapCategoryFilter(category: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = category
            return MetricEvent(Feature.Map, "map_category_filter", params)
        }
    }

    object MenuEvents {
        fun menuScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/menu"
            return MetricEvent(Feature.Menu, "screenView", params)
        }

        /**
         * The Int index is converted to decimal text. Index 0 gives "0".
         */
        fun menuItemSelected(menuItemName: String, index: Int): MetricEvent {
            val params = HashMap<String, String>()
            params["item_name"] = menuItemName
            params["index"] = index.toString()

            return MetricEvent(Feature.Menu, "menu_item_selected", params)
        }
    }

    object RecommenderEvents {
        fun recommenderWelcome(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/music_recommender/welcome"
            return MetricEvent(Feature.Recommender, "screenView", params)
        }

        /**
         * Joins the sources with a bare comma and no spaces. ["spotify","deezer"] gives
         * "spotify,deezer", and an empty list gives "".
         */
        fun recommenderStart(recommenderSources: List<String>): MetricEvent {
            val params = HashMap<String, String>()
            params["method"] = recommenderSources.joinToString(",")
            return MetricEvent(Feature.Recommender, "music_recommender_start", params)
        }
    }

    object SharingEvents {
        /**
         * The provider goes under content_type and the sharing platform under method, so the two
         * strings must not be swapped.
         */
        fun shareTrack(provider: String, trackId: String, title: String, platform: String): MetricEvent {
            val params = HashMap<String, String>()
            params["content_type"] = provider
            params["item_id"] = trackId
            params["item_name"] = title
            params["method"] = platform
            return MetricEvent(Feature.Sharing, "share_track", params)
        }

        /**
         * content_type is fixed at "user_favorites". A null quantity becomes "null".
         */
        fun shareFavorite(ids: String, quantity: String?, platform: String): MetricEvent {
            val params = HashMap<String, String>()
            params["content_type"] = "user_favorites"
            params["item_id"] = ids
            params["quantity"] = quantity ?: "null"
            params["method"] = platform
            return MetricEvent(Feature.Sharing, "share_favorite", params)
        }
    }

    object WhatsOnEvents {
        fun whatsOnScreen(): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/feature/whatson"

            return MetricEvent(Feature.WhatsOn, "screenView", params)
        }

        /**
         * The url is stored as item_id and the category as destination. A null category becomes
         * "".
         */
        fun whatsOnItemSelect(url: String, itemCategory: String?, itemName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["item_id"] = url
            params["destination"] = itemCategory ?: ""
            params["item_name"] = itemName

            return MetricEvent(Feature.WhatsOn, "whatson_item_select", params)
        }
    }

    object PermissionEvents {
        /**
         * Appends "on" or "off" to the type after a slash. Type "set_camera" with grant false
         * gives "set_camera/off".
         */
        fun permissionChange(type: String, grant: Boolean, extra: String?): MetricEvent {
            val params = HashMap<String, String>()
            params["content_type"] = "$type/" + if(grant) "on" else "off"

            return MetricEvent(Feature.Permissions, "permission", params)
        }

        /**
         * The key strings are shaped for permissionChange's type argument, which takes a plain
         * String.
         */
        enum class PermissionType(val key: String) {
            LOCATION("set_location"),
            CAMERA("set_camera"),
            BLUETOOTH("set_bluetooth"),
            NOTIFICATION("set_notification")
        }
    }

    object OnboardingEvents {
        /**
         * Each title is a lowercase label. FINDER maps to "friendfinder".
         */
        enum class OnboardingSkipSource(val title: String) {
            DEEZER("deezer"),
            FACEBOOK("facebook"),
            LOCATION("location"),
            LIVENATION("livenation"),
            SUBSCRIBE("subscribe"),
            NOTIFICATION("notification"),
            PRIVACY("privacy"),
            SPOTIFY("spotify"),
            SHOWCLIX("showclix"),
            WRISTBAND("wristband"),
            FINDER("friendfinder"),
            PROJECTSELECTOR("projectselector")
        }

        /**
         * The caller's class name is appended as given. "Welcome" gives "/onboarding/Welcome".
         */
        fun onboardingScreen(simpleClassName: String): MetricEvent {
            val params = HashMap<String, String>()
            params["screen_name"] = "/onboarding/$simpleClassName"

            return MetricEvent(Feature.Onboarding, "screenView", params)
        }

        /**
         * The skipped screen's title is stored under content_type with the type "onboarding_skip".
         */
        fun onboardingSkip(onboardingTitle: String): MetricEvent {
            val params = HashMap<String, String>()
            params["content_type"] = onboardingTitle

            return MetricEvent(Feature.Onboarding, "onboarding_skip", params)
        }
    }

    /**
     * Each constant is the first property of every MetricEvent and prints by its name in toString,
     * for example "feature=Ordering". Renaming a constant changes that text.
     */
    enum class Feature {
        Favorites,
        Permissions,
        Onboarding,
        Authentication,
        WhatsOn,
        Sharing,
        Notifications,
        Streaming,
        Recommender,
        Wayfinding,
        Menu,
        Map,
        Journey,
        Discover,
        Artist,
        Event,
        Venue,
        Schedule,
        Ad,
        Social,
        Photoframe,
        Quiz,
        Teaser,
        FriendFinder,
        Battery,
        Beacon,
        Tickets,
        Webview,
        Photo,
        RSS,
        Ordering,
        Wristband,
        Youtube,
        Amex,
        Partner,
        Mastercard,
        Fragment,
        Deezer,
        Redirecting,
        Showclix,
        Search,
        Video, HTML, Settings, Weezevent
    }

}
