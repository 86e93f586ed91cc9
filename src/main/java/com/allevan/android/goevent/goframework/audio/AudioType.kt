/*
 * The streaming sources a track's link can belong to; a GOAudioTrackItem carries one, or null.
 */
package com.allevan.android.goevent.goframework.audio

/** The players a streaming link can be handed to (see LinkBuilder.audioTypeOf). */
enum class AudioType {
    AudioTypeSoundcloud,
    AudioTypeDeezerLive,
    AudioTypeDeezerArtistLive,
    AudioTypeDeezerPlaylist,
    AudioTypeSpotify,
    AudioTypeQobuz,
    AudioTypeAppleMusic,
    AudioTypeTidal
}
