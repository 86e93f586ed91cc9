/*
 * Wraps one MediaPlayer at a time. play releases any previous player, creates a new one and
 * prepares it asynchronously, and the listeners move the state from buffering to playing or back
 * to idle. The companion keeps the latest constructed instance, so the static stop can release its
 * player without a context.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.media.MediaPlayer
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import net.pelvevik.androidcolocator.util.SingletonHolder

/** The app's audio player: one current track, played from its URL. */
class AudioManager(context: Context?) {
    private var player: MediaPlayer? = null
    private var currentTrack: GOAudioTrackItem? = null
    private var playbackState = STATE_IDLE

    init {
        active = this
    }

    /**
     * Uses data-class equality, so a different object with the same fields also counts as current.
     */
    fun isCurrentTrack(track: GOAudioTrackItem?): Boolean = track != null && track == currentTrack

    /** One of the STATE_ constants. */
    fun getPlaybackState(): Int = playbackState

    fun getCurrentTrack(): GOAudioTrackItem? = currentTrack

    /** Makes [track] current and starts it; it is STATE_BUFFERING until it plays. */
    fun play(track: GOAudioTrackItem) {
        release()
        currentTrack = track
        playbackState = STATE_BUFFERING
        val mp = MediaPlayer()
        player = mp
        // Each listener first checks that its player is still the current one, so callbacks from a
        // player replaced by a later play are ignored.
        mp.setOnPreparedListener { if (player === it) { it.start(); playbackState = STATE_PLAYING } }
        mp.setOnCompletionListener { if (player === it) release() }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mp.setOnErrorListener { p, _, _ -> if (player === p) release(); true }
        try {
            mp.setDataSource(track.url)
            mp.prepareAsync()
        } catch (e: Exception) {
            // A failed setup leaves the track current but the state idle.
            release()
        }
    }

    /** Stops playback and forgets the current track. */
    fun reset() {
        release()
        currentTrack = null
    }

    private fun release() {
        player?.release()
        player = null
        playbackState = STATE_IDLE
    }

    companion object : SingletonHolder<AudioManager, Context?>(::AudioManager) {
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_BUFFERING = 2

        private var active: AudioManager? = null

        @JvmStatic fun getInstance(context: Context?) = from(context)

        /** Stops playback; the current track stays until [reset]. */
        @JvmStatic fun stop() {
            active?.release()
        }
    }
}
