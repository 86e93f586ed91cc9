/*
 * Reads the Title and Subtitle columns of the cursor's current row into a nested Artist, once,
 * when the item is built. The cursor is not kept.
 */
package net.pelvevik.androidcolocator.model;

import android.content.Context;
import android.database.Cursor;

import net.pelvevik.androidcolocator.sql.CursorReader;

/** One row of an event's artists query: the artist taking part. */
public class ArtistItem {
    private final Artist artist;

    /**
     * The cursor must already be on the wanted row, because the constructor does not move it.
     */
    public ArtistItem(Cursor cursor, Context context) {
        artist = new Artist(CursorReader.getString(cursor, "Title"),
                CursorReader.getString(cursor, "Subtitle"));
    }

    public Artist getArtist() { return artist; }

    public static class Artist {
        private final String title;
        private final String subtitle;

        Artist(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getTitle() { return title; }

        public String getSubtitle() { return subtitle; }
    }
}
