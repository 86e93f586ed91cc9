/*
 * Reads one event from the cursor's current row at construction and afterwards holds only plain
 * values, never touching the cursor again. Links and tags are turned into lists as they are read.
 */
package net.pelvevik.androidcolocator.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.pelvevik.androidcolocator.sql.CursorReader;

/** An Events row, read from the columns ArtistDetailFragment's query names. */
public class Event {
    private final int id;
    private final String title;
    private final String subtitle;
    private final String body;
    private final String photoSuffix;
    private final List<String> links = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public Event(Cursor cursor, Context context) {
        id = CursorReader.getInt(cursor, "Id");
        title = CursorReader.getString(cursor, "Title");
        subtitle = CursorReader.getString(cursor, "Subtitle");
        body = CursorReader.getString(cursor, "Description");
        photoSuffix = CursorReader.getString(cursor, "PhotoSuffix");
        // Columns Link1 to Link6 are read in order. Null or empty ones are skipped and the rest
        // are trimmed, so the list keeps their column order without gaps.
        for (int i = 1; i <= 6; i++) {
            String link = CursorReader.getString(cursor, "Link" + i);
            if (!TextUtils.isEmpty(link)) links.add(link.trim());
        }
        String tagList = CursorReader.getString(cursor, "Tags");
        if (tagList != null) {
            // Empty pieces are dropped: a Tags value of rock, pop,,jazz gives rock, pop and jazz.
            // A null column leaves the list empty.
            for (String tag : tagList.split(",")) {
                if (!tag.trim().isEmpty()) tags.add(tag.trim());
            }
        }
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public String getSubtitle() { return subtitle; }

    /** The description, as HTML. */
    public String getBody() { return body; }

    /** The ImageLoader key of the event's photo. */
    public String getPhotoSuffix() { return photoSuffix; }

    /** Link1..Link6 that are set, each a URL or "alias|url". */
    public List<String> getLinks() { return links; }

    /** The comma-separated Tags column, split. */
    public List<String> getTags() { return tags; }
}
