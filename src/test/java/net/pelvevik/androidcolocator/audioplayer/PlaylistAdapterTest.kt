/*
 * Checks how PlaylistAdapter binds AudioPlayerItemView rows for three tracks against the shared
 * AudioManager: titles, durations, counters, the now-playing indicator and offline styling.
 * setUp() resets singletons and builds the adapter over the manager singleton. playSecond() starts
 * the second track. Rows are then inspected through the PlaylistViewHolder each view keeps in its
 * tag.
 */
package net.pelvevik.androidcolocator.audioplayer

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioManager
import com.allevan.android.goevent.goframework.widget.AudioPlayerItemView
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlaylistAdapterTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Two local files and one streamed URL, with durations "3:00", "3:01" and "3:02".
     */
    private val tracks = listOf("/music/1.mp3", "/music/2.mp3", "https://radio.example/live")
        .mapIndexed { i, url -> GOAudioTrackItem("Track ${i + 1}", "Artist", "3:0$i", url, null) }
    private lateinit var manager: AudioManager
    private lateinit var adapter: PlaylistAdapter
    /**
     * A new FrameLayout on every access, used only as the parent passed to getView.
     */
    private val parent get() = FrameLayout(app)

    @Before
    fun setUp() {
        resetSingletons()
        manager = AudioManager.getInstance(app)
        adapter = PlaylistAdapter(app, tracks, manager)
    }

    private fun row(position: Int, recycled: AudioPlayerItemView? = null) =
        adapter.getView(position, recycled, parent) as AudioPlayerItemView

    private val AudioPlayerItemView.holder get() = tag as PlaylistViewHolder
    /**
     * Text color for the pressed state alone, or 0 when the color list defines none.
     */
    private fun pressedColor(v: TextView) = v.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0)

    private fun playSecond() {
        // Robolectric's MediaPlayer needs media info for a data source before it can prepare it,
        // here a 1000 ms track with no preparation delay; idling then runs the posted playback
        // callbacks.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/2.mp3"), ShadowMediaPlayer.MediaInfo(1000, 0))
        manager.play(tracks[1])
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun secondTrackPlayingThenStopped() {
        playSecond()
        val rows = (0..2).map { row(it) }
        assertEquals("Track 1", rows[0].titleView.text)
        assertEquals("Artist", rows[0].subtitle.text)
        assertEquals("3:00", rows[0].holder.rightAccessoryView!!.text)
        // A row that is not playing shows its 1-based position as the counter, so row 2 shows "3".
        assertEquals("3", rows[2].holder.counterTextView!!.text)
        // The playing row has its indicator attached and a bold title.
        assertNotNull(rows[1].holder.indicatorImageView!!.parent)
        assertEquals(Typeface.BOLD, rows[1].titleView.typeface.style and Typeface.BOLD)

        AudioManager.stop()
        // Rebinding the same view after stop detaches the indicator and restores the counter "2".
        val second = row(1, rows[1])
        assertNull(second.holder.indicatorImageView!!.parent)
        assertEquals("2", second.holder.counterTextView!!.text)
    }

    @Test
    fun recycledRowLosesTheIndicator() {
        playSecond()
        // Row 1's view, built while that track played, is reused for position 0 and must drop the
        // indicator and the bold style.
        val recycled = row(0, row(1))
        assertNull(recycled.holder.indicatorImageView!!.parent)
        assertEquals("1", recycled.holder.counterTextView!!.text)
        assertEquals(0, recycled.titleView.typeface.style and Typeface.BOLD)
    }

    @Test
    fun subclassCounterHeightIsApplied() {
        val tall = object : PlaylistAdapter(app, tracks, manager) { override val counterHeight = 40 }
        val counter = (tall.getView(0, null, parent) as AudioPlayerItemView).holder.counterTextView!!
        // A counterHeight overridden in a subclass becomes the counter's layout height.
        assertEquals(40, counter.layoutParams.height)
    }

    @Test
    fun streamedRowIsDisabledOnlyOffline() {
        val selected = 0xFF1565C0.toInt()
        assertEquals(selected, pressedColor(row(2).titleView))
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the streamed row's pressed color changes from the selected
        // color, while a local file row keeps it.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(0xFF9E9E9E.toInt(), pressedColor(row(2).titleView))
        assertEquals(selected, pressedColor(row(0).titleView))
    }
}
