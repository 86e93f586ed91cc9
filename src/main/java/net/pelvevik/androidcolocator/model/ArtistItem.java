package net.pelvevik.androidcolocator.model;

import android.content.Context;
import android.database.Cursor;

import net.pelvevik.androidcolocator.sql.CursorReader;

/** One row of an event's artists query: the artist taking part. */
public class ArtistItem {
    private final Artist artist;

    public ArtistItem(Cursor cursor, Context context) {
        artist = new Artist(CursorReader.getInt(cursor, "Id"), CursorReader.getString(cursor, "Title"),
                CursorReader.getString(cursor, "Subtitle"));
    }

    public Artist getArtist() { return artist; }

    public static class Artist {
        private final int id;
        private final String title;
        private final String subtitle;

        Artist(int id, String title, String subtitle) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }

        public int getId() { return id; }

        public String getTitle() { return title; }

        public String getSubtitle() { return subtitle; }
    }
}
