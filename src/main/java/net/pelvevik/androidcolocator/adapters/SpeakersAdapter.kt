/*
 * Fills each artist row with the artist's title and subtitle. The rows get no click handler, so
 * tapping them does nothing.
 */
package net.pelvevik.androidcolocator.adapters

import net.pelvevik.androidcolocator.listeners.FragmentListener
import net.pelvevik.androidcolocator.model.ArtistItem

/** The artists of an event. This app has no artist screen, so the rows open nothing. */
class SpeakersAdapter(listener: FragmentListener) : BaseAdapter2<ArtistItem>() {
    override fun bind(row: Row, item: ArtistItem) = row.show(item.artist.title, item.artist.subtitle)
}
