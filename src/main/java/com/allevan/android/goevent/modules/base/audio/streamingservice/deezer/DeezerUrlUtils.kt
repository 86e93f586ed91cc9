package com.allevan.android.goevent.modules.base.audio.streamingservice.deezer

/** Shapes of Deezer web links, e.g. https://www.deezer.com/fr/track/3135556. */
object DeezerUrlUtils {
    private fun matches(url: String?, kind: String) =
        url != null && Regex("deezer\\.com/(?:[a-z]{2}/)?$kind/\\d+").containsMatchIn(url)

    @JvmStatic fun isTrackUrl(url: String?) = matches(url, "track")
    @JvmStatic fun isAlbumUrl(url: String?) = matches(url, "album")
    @JvmStatic fun isPlaylistUrl(url: String?) = matches(url, "playlist")
    @JvmStatic fun isLiveUrl(url: String?) = matches(url, "live")

    /** An artist page, played as that artist's live mix. */
    @JvmStatic fun isArtistLiveUrl(url: String?) = matches(url, "artist")
}
