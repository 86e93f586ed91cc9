package com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud

object SoundcloudUrlUtils {
    /** Second path parts that name a list of a profile rather than one track. */
    private val LISTS = setOf("sets", "tracks", "albums", "likes", "reposts", "popular-tracks")

    /** soundcloud.com/user/track is a track; soundcloud.com/user or .../user/sets/x is not. */
    @JvmStatic
    fun isTrackUrl(url: String?): Boolean {
        val part = url?.let { Regex("soundcloud\\.com/[^/?#]+/([^/?#]+)").find(it) } ?: return false
        return part.groupValues[1] !in LISTS
    }
}
