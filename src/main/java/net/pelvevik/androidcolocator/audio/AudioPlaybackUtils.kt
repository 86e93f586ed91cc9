/*
 * Plain checks on audio source strings and on connectivity, kept as static functions so Java can
 * call them.
 */
package net.pelvevik.androidcolocator.audio

import android.content.Context
import android.net.ConnectivityManager

object AudioPlaybackUtils {
    /** open.spotify.com/[intl-xx/]kind/ID or spotify:kind:ID. */
    private fun isSpotify(url: String?, kind: String) = url != null &&
            Regex("spotify(?:\\.com/(?:intl-[\\w-]+/)?|:)$kind[/:][A-Za-z0-9]+").containsMatchIn(url)

    @JvmStatic fun isArtistUrl(url: String?) = isSpotify(url, "artist")
    @JvmStatic fun isAlbumUrl(url: String?) = isSpotify(url, "album")
    @JvmStatic fun isPlaylistUrl(url: String?) = isSpotify(url, "playlist")
    @JvmStatic fun isTrackUrl(url: String?) = isSpotify(url, "track")

    /** True when the track has no local file to play, so it needs the network (a null URL too). */
    @JvmStatic
    fun isFormatInvalid(url: String?) =
        url.isNullOrBlank() || !(url.startsWith("/") || url.startsWith("file:"))

    /** True for a remote file in no audio format: the player cannot stream it, it can only be downloaded. */
    @JvmStatic
    fun isURLStringDownloadable(url: String?): Boolean {
        // Needs an http or https URL whose path ends in an extension; with no extension the match
        // fails and the result is false. A pdf path gives true and an MP3 path gives false,
        // because the audio list ignores case.
        val file = url?.let { Regex("^https?://[^/?#]+/[^?#]*\\.(\\w+)([?#].*)?$").find(it) } ?: return false
        return !file.groupValues[1].matches(Regex("(?i)mp3|m4a|aac|ogg|wav|flac"))
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
