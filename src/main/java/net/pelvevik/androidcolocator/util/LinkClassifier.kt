package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale
import net.pelvevik.androidcolocator.util.LinkClassifier.LinkType.*

/** Tells which service a link belongs to, and how it is opened. */
class LinkClassifier {

    enum class LinkType {
        SOUNDCLOUD, DEEZER, SPOTIFY, QOBUZ, APPLEMUSIC, TIDAL, WEBSITE, OTHER_WEBSITE, FACEBOOK, MY_SPACE,
        TWITTER, YOUTUBE, TEL, MAIL, INSTAGRAM, ARTE_LIVE_WEB, BANDCAMP, BANDPAGE, BEATPORT, CULTUREBOX,
        DAILYMOTION, LASTFM, MIXCLOUD, MUSICBRAINZ, NAPSTER, OPENAURA, PANDORA, REDBULLMUSICACADEMY,
        RESIDENTADVISOR, VEVO, VIMEO, WIKIPEDIA, LINKEDIN, SNAPCHAT, WAZE, UNKNOWN
    }

    companion object {
        private val DOMAINS = listOf(
            "soundcloud.com" to SOUNDCLOUD, "deezer.com" to DEEZER, "spotify.com" to SPOTIFY,
            "qobuz.com" to QOBUZ, "music.apple.com" to APPLEMUSIC, "itunes.apple.com" to APPLEMUSIC,
            "tidal.com" to TIDAL, "facebook.com" to FACEBOOK, "fb.com" to FACEBOOK, "myspace.com" to MY_SPACE,
            "twitter.com" to TWITTER, "youtube.com" to YOUTUBE, "youtu.be" to YOUTUBE,
            "instagram.com" to INSTAGRAM, "arte.tv" to ARTE_LIVE_WEB, "bandcamp.com" to BANDCAMP,
            "bandpage.com" to BANDPAGE, "beatport.com" to BEATPORT, "culturebox.francetvinfo.fr" to CULTUREBOX,
            "dailymotion.com" to DAILYMOTION, "last.fm" to LASTFM, "lastfm.com" to LASTFM,
            "mixcloud.com" to MIXCLOUD, "musicbrainz.org" to MUSICBRAINZ, "napster.com" to NAPSTER,
            "openaura.com" to OPENAURA, "pandora.com" to PANDORA,
            "redbullmusicacademy.com" to REDBULLMUSICACADEMY, "residentadvisor.net" to RESIDENTADVISOR,
            "vevo.com" to VEVO, "vimeo.com" to VIMEO, "wikipedia.org" to WIKIPEDIA, "linkedin.com" to LINKEDIN,
            "snapchat.com" to SNAPCHAT, "waze.com" to WAZE
        )
        private val EMAIL = Regex("[^@\\s/:]+@[^@\\s/]+\\.[a-z]+")

        /**
         * The service of a link, by its host. Another site's home page is WEBSITE, a page inside
         * another site OTHER_WEBSITE; what is no web, tel, mail or spotify: link is UNKNOWN.
         */
        @JvmStatic
        fun getType(url: String?): LinkType {
            val link = url?.trim()?.lowercase(Locale.US) ?: return UNKNOWN
            when {
                link.startsWith("tel:") -> return TEL
                link.startsWith("mailto:") || EMAIL.matches(link) -> return MAIL
                link.startsWith("spotify:") -> return SPOTIFY
            }
            val uri = Uri.parse(formatUrl(UNKNOWN, link))
            val host = uri.host
            if ((uri.scheme != "http" && uri.scheme != "https") || host.isNullOrEmpty()) return UNKNOWN
            DOMAINS.firstOrNull { host == it.first || host.endsWith("." + it.first) }?.let { return it.second }
            return if (uri.path.isNullOrEmpty() || uri.path == "/") WEBSITE else OTHER_WEBSITE
        }

        /** The link as it is opened: a bare e-mail address gets mailto:, a www. address http://. */
        @JvmStatic
        fun formatUrl(type: LinkType, url: String): String = when {
            type == MAIL && !url.startsWith("mailto:", true) -> "mailto:$url"
            url.startsWith("www.", true) -> "http://$url"
            else -> url
        }

        /** Social links open their app when it is installed; phone and mail links their dialer and mailer. */
        @JvmStatic
        fun createIntent(context: Context?, type: LinkType, url: String): Intent? {
            val link = formatUrl(type, url)
            return when (type) {
                FACEBOOK, TWITTER, INSTAGRAM -> AppLinks.createOpenIntent(context, link)
                TEL -> Intent(Intent.ACTION_DIAL, Uri.parse(link))
                MAIL -> Intent(Intent.ACTION_SENDTO, Uri.parse(link))
                else -> Intent(Intent.ACTION_VIEW, Uri.parse(link))
            }
        }
    }
}
