package com.allevan.android.goevent.goframework.audio

/** One playlist track: [duration] as shown (e.g. "3:25"), [url] the stream or file it plays. */
data class GOAudioTrackItem(
    val title: String?,
    val artist: String?,
    val duration: String?,
    val url: String?,
    val audioType: AudioType?
)
