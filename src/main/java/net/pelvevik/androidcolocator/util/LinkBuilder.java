/*
 * Turns raw link strings into Link objects for display, and separately maps streaming URLs to
 * audio types. Each build method walks its input list in order and splits off an optional
 * "alias|url" prefix. It then classifies the URL with LinkClassifier and picks a localized title
 * and an icon name for that link type. Finally it asks LinkClassifier for the formatted URL and
 * the launch Intent. The three builders differ only in which link types they accept: streaming
 * services, Deezer only, or websites, social networks and contact links. audioTypeOf only
 * classifies and builds nothing.
 */
package net.pelvevik.androidcolocator.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.manager.AppFlavor;
import com.allevan.android.goevent.goframework.manager.StringResources;
import com.allevan.android.goevent.modules.base.audio.streamingservice.applemusic.AppleMusicLinkResolver;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrlUtils;
import com.allevan.android.goevent.modules.base.audio.streamingservice.qobuz.QobuzUrlUtils;
import com.allevan.android.goevent.modules.base.audio.streamingservice.soundcloud.SoundcloudUrlUtils;
import net.pelvevik.androidcolocator.audio.AudioPlaybackUtils;
import net.pelvevik.androidcolocator.model.Link;

public class LinkBuilder {

    /**
     * Maps a URL to the audio type used for playback, or null when there is none. SoundCloud,
     * Apple Music and Tidal accept any URL of their type; Deezer, Spotify and Qobuz also check the
     * URL's shape, and every other link type yields null.
     */
    public static AudioType audioTypeOf(String url) {
        LinkClassifier.LinkType type = LinkClassifier.getType(url);
        switch (type) {
            case SOUNDCLOUD:
                return (AudioType.AudioTypeSoundcloud);
            case DEEZER:
                // Live is tested before artist live, so a URL matching both counts as live; any
                // other Deezer URL, including tracks and albums, falls through to the playlist
                // type.
                if (DeezerUrlUtils.isLiveUrl(url)) {
                    return (AudioType.AudioTypeDeezerLive);
                } else if (DeezerUrlUtils.isArtistLiveUrl(url)) {
                    return (AudioType.AudioTypeDeezerArtistLive);
                }
                return (AudioType.AudioTypeDeezerPlaylist);
            case SPOTIFY:
                // Spotify and Qobuz return null for URLs of their service that match none of the
                // listed shapes, unlike Deezer, which never returns null here.
                if (AudioPlaybackUtils.isArtistUrl(url) || AudioPlaybackUtils.isAlbumUrl(url)
                        || AudioPlaybackUtils.isPlaylistUrl(url) || AudioPlaybackUtils.isTrackUrl(url)) {
                    return AudioType.AudioTypeSpotify;
                }
                return null;
            case QOBUZ:
                if (QobuzUrlUtils.isAlbumUrl(url)
                        || QobuzUrlUtils.isArtistUrl(url) || QobuzUrlUtils.isTrackUrl(url)) {
                    return AudioType.AudioTypeQobuz;
                }
                return null;
            case APPLEMUSIC:
                return (AudioType.AudioTypeAppleMusic);
            case TIDAL:
                return (AudioType.AudioTypeTidal);
            default:
                return null;
        }
    }

    /**
     * Builds links for streaming services only; types outside the switch leave icon null and are
     * dropped. The result keeps input order, holds at most one link per input string and may be
     * empty; urls itself must not be null, since the loop iterates it directly.
     */
    public static List<Link> buildStreamingLinks(Context context, List<String> urls) {
        List<Link> links = new ArrayList<>();
        StringResources stringResources = StringResources.getInstance(context);

        for (String item : urls) {
            String title = null;
            String alias = null;
            String url = item;
            String icon = null;

            if (url != null && url.contains("|")) {
                String[] splitUrl = url.split("\\|");
                if (splitUrl.length >= 2) {
                    alias = splitUrl[0];
                    url = splitUrl[1];
                }
            }

            // The URL is classified after the alias is removed, and this one type drives the title
            // choice, the formatted URL and the Intent below.
            LinkClassifier.LinkType type = LinkClassifier.getType(url);

            switch (type) {
                case SOUNDCLOUD:
                    // SoundCloud URLs get a title either way: one label for tracks and another for
                    // anything else.
                    title = SoundcloudUrlUtils.isTrackUrl(url)
                            ? stringResources.getString(51504)
                            : stringResources.getString(51505);
                    icon = "design_icon_soundcloud";
                    break;
                case DEEZER:
                    // Deezer links are left out when the app runs as the Deezer flavor, because
                    // icon stays null. Otherwise, a Deezer URL matching none of the shapes keeps a
                    // null title and is still dropped at the final check.
                    if (!AppFlavor.isDeezer() && !TextUtils.isEmpty("111111111")) {
                        if (DeezerUrlUtils.isTrackUrl(url)) {
                            title = stringResources.getString(51508);
                        } else if (DeezerUrlUtils.isAlbumUrl(url)) {
                            title = stringResources.getString(51509);
                        } else if (DeezerUrlUtils.isPlaylistUrl(url)) {
                            title = stringResources.getString(51506);
                        } else if (DeezerUrlUtils.isLiveUrl(url)) {
                            // Live and artist live share one label.
                            title = stringResources.getString(51507);
                        } else if (DeezerUrlUtils.isArtistLiveUrl(url)) {
                            title = stringResources.getString(51507);
                        }
                        icon = "design_icon_deezer";
                    }
                    break;
                case SPOTIFY:
                    // Shapes are tested in the order track, artist, album, playlist, so the first
                    // match sets the label. An unmatched Spotify URL keeps a null title even
                    // though its icon is set, so it is dropped.
                    if (AudioPlaybackUtils.isTrackUrl(url)) {
                        title = stringResources.getString(51510);
                    } else if (AudioPlaybackUtils.isArtistUrl(url)) {
                        title = stringResources.getString(51513);
                    } else if (AudioPlaybackUtils.isAlbumUrl(url)) {
                        title = stringResources.getString(51511);
                    } else if (AudioPlaybackUtils.isPlaylistUrl(url)) {
                        title = stringResources.getString(51512);
                    }
                    icon = "design_icon_spotify";
                    break;
                case QOBUZ:
                    // Qobuz checks track before artist and album; a Qobuz URL matching none of the
                    // three keeps a null title and is dropped.
                    if (QobuzUrlUtils.isTrackUrl(url)) {
                        title = stringResources.getString(503012);
                    } else if (QobuzUrlUtils.isArtistUrl(url)) {
                        title = stringResources.getString(503010);
                    } else if (QobuzUrlUtils.isAlbumUrl(url)) {
                        title = stringResources.getString(503011);
                    }
                    icon = "qobuz_logo_small";
                    break;
                case APPLEMUSIC:
                    // Apple Music titles come from a new resolver for each entry, which gets the
                    // URL and context instead of a fixed string id.
                    AppleMusicLinkResolver appleMusicLinkResolver = new AppleMusicLinkResolver();
                    title = appleMusicLinkResolver.getLinkTitle(url, context);
                    icon = "design_icon_itunes";
                    break;
                case TIDAL:
                    // Tidal uses one label for every URL of its type.
                    title = stringResources.getString(503013);
                    icon = "design_icon_tidal_whitebg";
                    break;
            }

            if (title == null) {
                title = null;
            } else if (alias != null) {
                title = alias;
            }

            // A link is emitted only with a non-empty URL, an icon and a non-empty title.
            if (!TextUtils.isEmpty(url) && icon != null && !TextUtils.isEmpty(title)) {
                // The stored URL is LinkClassifier's formatted form, while the Intent is built
                // from the unformatted URL.
                String formattedUrl = LinkClassifier.formatUrl(type, url);
                Intent intent = LinkClassifier.createIntent(context, type, url);

                Link link = new Link(
                        type,
                        formattedUrl,
                        title,
                        icon,
                        intent
                );

                links.add(link);
            }
        }
        return links;
    }

    /**
     * Same pipeline as buildStreamingLinks but restricted to Deezer URLs and without the app
     * flavor check, so Deezer links are built in every flavor. Every other type leaves icon null
     * and is dropped.
     */
    public static List<Link> buildDeezerLinks(Context context, List<String> urls) {
        List<Link> links = new ArrayList<>();
        StringResources stringResources = StringResources.getInstance(context);

        for (String item : urls) {
            String title = null;
            String alias = null;
            String url = item;
            String icon = null;

            if (url != null && url.contains("|")) {
                String[] splitUrl = url.split("\\|");
                if (splitUrl.length >= 2) {
                    alias = splitUrl[0];
                    url = splitUrl[1];
                }
            }

            LinkClassifier.LinkType type = LinkClassifier.getType(url);

            if (type == LinkClassifier.LinkType.DEEZER && !TextUtils.isEmpty("111111111")) {
                if (DeezerUrlUtils.isTrackUrl(url)) {
                    title = stringResources.getString(51508);
                } else if (DeezerUrlUtils.isAlbumUrl(url)) {
                    title = stringResources.getString(51509);
                } else if (DeezerUrlUtils.isPlaylistUrl(url)) {
                    title = stringResources.getString(51506);
                } else if (DeezerUrlUtils.isLiveUrl(url)) {
                    title = stringResources.getString(51507);
                } else if (DeezerUrlUtils.isArtistLiveUrl(url)) {
                    title = stringResources.getString(51507);
                }
                icon = "design_icon_deezer";
            }

            if (title == null) {
                title = null;
            } else if (alias != null) {
                title = alias;
            }

            if (!TextUtils.isEmpty(url) && icon != null && !TextUtils.isEmpty(title)) {
                String formattedUrl = LinkClassifier.formatUrl(type, url);
                Intent intent = LinkClassifier.createIntent(context, type, url);

                Link link = new Link(
                        type,
                        formattedUrl,
                        title,
                        icon,
                        intent
                );

                links.add(link);
            }
        }
        return links;
    }

    /**
     * Builds links for websites, social and video services, phone numbers and mail addresses, with
     * the same alias handling and final check as the other builders. Every listed type sets an
     * icon, so a link is dropped only for an unlisted type, an empty URL or an empty title.
     */
    public static List<Link> buildWebsiteLinks(Context context, List<String> urls) {
        List<Link> links = new ArrayList<>();
        StringResources stringResources = StringResources.getInstance(context);

        for (String item : urls) {
            String title = null;
            String alias = null;
            String url = item;
            String icon = null;

            if (url != null && url.contains("|")) {
                String[] splitUrl = url.split("\\|");
                if (splitUrl.length >= 2) {
                    alias = splitUrl[0];
                    url = splitUrl[1];
                }
            }

            LinkClassifier.LinkType type = LinkClassifier.getType(url);

            switch (type) {
                // WEBSITE and OTHER_WEBSITE links share one icon but get different labels.
                case WEBSITE:
                    title = stringResources.getString(51523);
                    icon = "design_icon_website";
                    break;
                case OTHER_WEBSITE:
                    title = stringResources.getString(51524);
                    icon = "design_icon_website";
                    break;
                case FACEBOOK:
                    title = stringResources.getString(51526);
                    icon = "design_icon_facebook";
                    break;
                case MY_SPACE:
                    title = stringResources.getString(51528);
                    icon = "design_icon_myspace";
                    break;
                case TWITTER:
                    title = stringResources.getString(51527);
                    icon = "design_icon_twitter";
                    break;
                case YOUTUBE:
                    title = stringResources.getString(51561);
                    icon = "design_icon_youtube";
                    break;
                case TEL:
                    // Phone and mail links show the URL itself as their label unless an alias
                    // precedes it, in which case the alias text is shown instead.
                    title = url;
                    icon = "design_icon_tel";
                    break;
                case MAIL:
                    title = url;
                    icon = "design_icon_mail";
                    break;
                case INSTAGRAM:
                    title = stringResources.getString(134);
                    icon = "design_icon_instagram";
                    break;
                case ARTE_LIVE_WEB:
                    title = stringResources.getString(51515);
                    icon = "design_icon_alw";
                    break;
                case BANDCAMP:
                    title = stringResources.getString(51547);
                    icon = "design_icon_bandcamp";
                    break;
                case BANDPAGE:
                    title = stringResources.getString(51548);
                    icon = "design_icon_bandpage";
                    break;
                case BEATPORT:
                    title = stringResources.getString(51549);
                    icon = "design_icon_beatport";
                    break;
                case CULTUREBOX:
                    title = stringResources.getString(51550);
                    icon = "design_icon_culturebox";
                    break;
                case DAILYMOTION:
                    title = stringResources.getString(51562);
                    icon = "design_icon_dailymotion";
                    break;
                case LASTFM:
                    title = stringResources.getString(51551);
                    icon = "design_icon_lastfm";
                    break;
                case MIXCLOUD:
                    title = stringResources.getString(51552);
                    icon = "design_icon_mixcloud";
                    break;
                case MUSICBRAINZ:
                    title = stringResources.getString(51553);
                    icon = "design_icon_musicbrainz";
                    break;
                case NAPSTER:
                    title = stringResources.getString(51554);
                    icon = "design_icon_napster";
                    break;
                case OPENAURA:
                    title = stringResources.getString(51555);
                    icon = "design_icon_openaura";
                    break;
                case PANDORA:
                    title = stringResources.getString(51556);
                    icon = "design_icon_pandora";
                    break;
                case REDBULLMUSICACADEMY:
                    title = stringResources.getString(51557);
                    icon = "design_icon_redbullmusicacademy";
                    break;
                case RESIDENTADVISOR:
                    title = stringResources.getString(51558);
                    icon = "design_icon_residentadvisor";
                    break;
                case VEVO:
                    title = stringResources.getString(51559);
                    icon = "design_icon_vevo";
                    break;
                case VIMEO:
                    title = stringResources.getString(51563);
                    icon = "design_icon_vimeo";
                    break;
                case WIKIPEDIA:
                    title = stringResources.getString(51560);
                    icon = "design_icon_wikipedia";
                    break;
                case LINKEDIN:
                    title = stringResources.getString(51575);
                    icon = "design_icon_linkedin";
                    break;
                case SNAPCHAT:
                    title = stringResources.getString(51576);
                    icon = "design_icon_snapchat";
                    break;
                case WAZE:
                    title = stringResources.getString(51574);
                    icon = "design_icon_waze";
                    break;
                default:
                    // Any other type, including the streaming services, clears both fields so the
                    // entry is skipped.
                    title = null;
                    icon = null;
                    break;
            }

            if (title == null) {
                title = null;
            } else if (alias != null) {
                title = alias;
            }

            if (!TextUtils.isEmpty(url) && icon != null && !TextUtils.isEmpty(title)) {
                String formattedUrl = LinkClassifier.formatUrl(type, url);
                Intent intent = LinkClassifier.createIntent(context, type, url);

                Link link = new Link(
                        type,
                        formattedUrl,
                        title,
                        icon,
                        intent
                );

                links.add(link);
            }
        }
        return links;
    }
}
