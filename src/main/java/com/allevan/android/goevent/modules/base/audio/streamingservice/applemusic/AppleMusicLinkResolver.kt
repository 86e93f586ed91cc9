package com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic

import android.content.Context
import com.allevan.android.goevent.goframework.manager.StringResources

class AppleMusicLinkResolver {
    /** The title of an Apple Music album, artist, playlist or song link; null for any other URL. */
    fun getLinkTitle(url: String?, context: Context?): String? {
        val playable = url != null &&
                Regex("(music|itunes)\\.apple\\.com/.*(album|artist|playlist|song)/").containsMatchIn(url)
        return if (playable) StringResources.getInstance(context).getString(51514) else null
    }
}
