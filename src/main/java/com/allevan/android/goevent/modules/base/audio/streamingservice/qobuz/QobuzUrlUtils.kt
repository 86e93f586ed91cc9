package com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz

/** Shapes of Qobuz links: open.qobuz.com/album/ID, www.qobuz.com/fr-fr/interpreter/name/ID, ... */
object QobuzUrlUtils {
    private fun matches(url: String?, kind: String) =
        url != null && Regex("qobuz\\.com/(?:[^?#]*/)?(?:$kind)/[^/?#]+").containsMatchIn(url)

    @JvmStatic fun isAlbumUrl(url: String?) = matches(url, "album")
    @JvmStatic fun isArtistUrl(url: String?) = matches(url, "artist|interpreter")
    @JvmStatic fun isTrackUrl(url: String?) = matches(url, "track")
}
