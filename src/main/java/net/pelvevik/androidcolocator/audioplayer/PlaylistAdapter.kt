package net.pelvevik.androidcolocator.audioplayer

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem
import com.allevan.android.goevent.goframework.manager.AudioManager
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.android.goevent.goframework.widget.AudioPlayerItemView
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.audio.AudioPlaybackUtils

/**
 * The playlist's list adapter - subclass it in order to stylize or position the numbers and
 * the play indicator on the view.
 */
open class PlaylistAdapter(
    context: Context,
    items: List<GOAudioTrackItem>,
    private val playerManager: AudioManager?
) : ArrayAdapter<GOAudioTrackItem>(context, 0, items) {

    /**
     * Override to alter the default counter height.
     */
    protected open val counterHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Override to alter the default counter gravity.
     */
    protected open val counterGravity: Int? = null

    /**
     * Override to alter the default tintKey color. The tintKey will paint the play indicator in the
     * desired color.
     */
    protected open val tintKey: String? = "white"

    /**
     * Override to alter the default indicator.
     */
    open val indicatorKey: String? = "audioplayer_trackszone_playindicator"

    /**
     * Stylize & position number & player indicators
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Styling and accessory views are set up only when no recycled view is supplied. A
        // recycled view keeps them and only has its per-row content rebound below.
        val audioPlayerItemView: AudioPlayerItemView = convertView as AudioPlayerItemView?
            ?: AudioPlayerItemView(context).apply {
                titleColor = StyleResources.getInstance(context).getTextColor("black")
                subtitleColor = StyleResources.getInstance(context).getTextColor("black")
                setBackgroundColor(
                    StyleResources.getInstance(context).getSelectorColor(
                        "transparent",
                        "audioPlayer_tracksZone_cellItem_pressedBackgroundColor",
                        "audioPlayer_tracksZone_cellItem_selectedBackgroundColor"
                    )
                )
                listSeparatorColor = StyleResources.getInstance(context).getColor(
                    "audioPlayer_artistAndTrack_text"
                )

                val cellHelper = PlaylistViewHolder()
                cellHelper.counterTextView = TextView(
                    context,
                    null, 0,
                    R.style.Goevent_Widget_AudioPlayerItemView_Counter
                )
                cellHelper.counterTextView?.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, counterHeight)

                // When counterGravity is null, the counter keeps the gravity from its style.
                counterGravity?.let {
                    cellHelper.counterTextView?.gravity = it
                }

                setLeftAccessoryView(cellHelper.counterTextView)
                cellHelper.indicatorImageView = ImageView(context)
                cellHelper.indicatorImageView?.setImageDrawable(
                    ImageLoader.getInstance(context).getDrawable(indicatorKey))
                // Tinting only happens if the image loader returned a drawable for indicatorKey.
                cellHelper.indicatorImageView?.drawable
                    ?.setTint(StyleResources.getInstance(context)
                        .getColor(tintKey))
                cellHelper.rightAccessoryView = TextView(context)
                cellHelper.rightAccessoryView?.layoutParams?.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT

                setRightAccessoryView(cellHelper.rightAccessoryView)

                // The holder is kept in the tag so that reused views can reach their accessory
                // views without searching the hierarchy.
                tag = cellHelper
            }

        // Every view reaching this point was built in the block above, which stores a
        // PlaylistViewHolder in its tag. A convertView from any other source would fail this cast.
        val cellHelper = audioPlayerItemView.tag as PlaylistViewHolder
        val audioTrackItem = getItem(position)
        // For a null item, the title, subtitle and duration are not rebound. The disabled and
        // enabled styling below still runs.
        if (audioTrackItem != null) {
            audioPlayerItemView.setTitle(audioTrackItem.title)
            audioPlayerItemView.setSubtitle(audioTrackItem.artist)
            cellHelper.rightAccessoryView?.text = audioTrackItem.duration
        }
        // A recycled view may still hold the current track's bold title.
        audioPlayerItemView.titleView.typeface = Typeface.create(audioPlayerItemView.titleView.typeface, Typeface.NORMAL)

        // A row is disabled only when its URL fails the format check and is also either
        // downloadable or requested while offline. A null item passes a null URL to these checks.
        if (AudioPlaybackUtils.isFormatInvalid(audioTrackItem?.url)
            && (AudioPlaybackUtils.isURLStringDownloadable(audioTrackItem?.url)
                    || !AudioPlaybackUtils.isOnline(context))) {
            audioPlayerItemView.isClickable = false
            setDisabledTextColor(audioPlayerItemView.titleView)
            setDisabledTextColor(audioPlayerItemView.subtitle)
            setDisabledTextColor(cellHelper.rightAccessoryView)
            // The counter is 1-based, so position 0 shows "1".
            cellHelper.counterTextView?.text = (position + 1).toString()
            setDisabledTextColor(cellHelper.counterTextView)
            // The left accessory is set again on every bind because a recycled view may still show
            // the play indicator from another row.
            audioPlayerItemView.setLeftAccessoryView(cellHelper.counterTextView)
        } else {
            // Comparing with true counts a null playerManager, or a null result, as "not the
            // current track".
            if (playerManager?.isCurrentTrack(audioTrackItem) == true) {
                val state = playerManager?.getPlaybackState()
                boldTitle(audioPlayerItemView.titleView)
                setDefaultTextColor(audioPlayerItemView.subtitle)
                setDefaultTextColor(cellHelper.rightAccessoryView)
                // The playing and buffering states show the play indicator instead of the track
                // number
                when (state) {
                    // Any other state, including a null one, falls through to the track number.
                    AudioManager.STATE_PLAYING, AudioManager.STATE_BUFFERING -> {
                        audioPlayerItemView.setLeftAccessoryView(cellHelper.indicatorImageView)
                    }
                    else -> {
                        cellHelper.counterTextView?.text = (position + 1).toString()
                        setDefaultTextColor(cellHelper.counterTextView)
                        // The indicator is swapped back for the counter when the current track is
                        // in any other playback state.
                        audioPlayerItemView.setLeftAccessoryView(cellHelper.counterTextView)
                    }
                }
            } else {
                setSelectedTextColor(audioPlayerItemView.titleView)
                setSelectedTextColor(audioPlayerItemView.subtitle)
                setSelectedTextColor(cellHelper.rightAccessoryView)
                cellHelper.counterTextView?.text = (position + 1).toString()
                setSelectedTextColor(cellHelper.counterTextView)
                audioPlayerItemView.setLeftAccessoryView(cellHelper.counterTextView)
            }
        }
        return audioPlayerItemView
    }

    /**
     * Applies a normal style text to the supplied [TextView].
     *
     * @param textView The [TextView] to which the style is applied.
     */
    open fun setDefaultTextColor(textView: TextView?) {
        textView?.setTextColor(
            StyleResources.getInstance(context).getSelectorTextColor(
                "audioPlayer_artistAndTrack_text",
                "audioPlayer_artistAndTrack_text_selected",
                "audioPlayer_artistAndTrack_text_selected"
            )
        )
    }

    /**
     * Applies a disabled style text to the supplied [TextView].
     *
     * @param textView The [TextView] to which the style is applied.
     */
    open fun setDisabledTextColor(textView: TextView?) {
        textView?.setTextColor(
            StyleResources.getInstance(context).getSelectorTextColor(
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_disabled"))
    }

    /**
     * Applies a selected style text to the supplied [TextView].
     *
     * @param textView The [TextView] to which the style is applied.
     */
    open fun setSelectedTextColor(textView: TextView?) {
        textView?.setTextColor(
            StyleResources.getInstance(context).getSelectorTextColor(
                "audioPlayer_artistAndTrack_text_disabled",
                "audioPlayer_artistAndTrack_text_selected",
                "audioPlayer_artistAndTrack_text_selected"))
    }

    /**
     * Applies bold styling to the supplied [TextView].
     *
     * @param textView The [TextView] to which the style is applied.
     */
    private fun boldTitle(textView: TextView?) {
        // Bolding also resets the text to the default colour selector, so the current track's
        // title never keeps a disabled or selected colour.
        setDefaultTextColor(textView)
        textView?.setTypeface(textView.typeface, Typeface.BOLD)
    }
}
