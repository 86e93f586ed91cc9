package net.pelvevik.androidcolocator.model;

import android.content.Intent;

import net.pelvevik.androidcolocator.util.LinkClassifier;

/** One link row of a detail: its service, the URL it opens, title, icon key and own intent. */
public class Link {
    private final LinkClassifier.LinkType type;
    private final String url;
    private final String title;
    private final String icon;
    private final Intent intent;

    public Link(LinkClassifier.LinkType type, String url, String title, String icon, Intent intent) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.intent = intent;
    }

    public LinkClassifier.LinkType getType() { return type; }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public String getIcon() { return icon; }

    public Intent getIntent() { return intent; }
}
