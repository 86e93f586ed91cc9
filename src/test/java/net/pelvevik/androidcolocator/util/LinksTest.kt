/*
 * Robolectric tests of LinkBuilder, LinkClassifier and AppLinks. They check how a list of raw URL
 * strings becomes titled streaming, website and Deezer links with icons and intents, and how
 * "alias|url" entries are read. They also check which inputs are dropped, and how an app link
 * opens an installed app instead of the browser. AppFlavor.name is global state that one test
 * changes, so @After sets it back to default for the tests that follow.
 */
package net.pelvevik.androidcolocator.util

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import com.allevan.android.goevent.goframework.audio.AudioType
import com.allevan.android.goevent.goframework.manager.AppFlavor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinksTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A Deezer album URL shared by two tests.
     */
    private val deezerAlbum = "https://www.deezer.com/fr/album/302127"

    @Before
    fun fresh() = resetSingletons()

    @After
    fun defaultFlavor() {
        AppFlavor.name = "default"
    }

    @Test
    fun buildsStreamingAndWebsiteLinks() {
        // Three streaming URLs, a plain site, a Facebook page and a bare e-mail address, so each
        // builder has entries to keep and entries to skip.
        val urls = listOf("https://open.spotify.com/track/6rqhFgbbKwnb9MLmUQDhG6", "https://soundcloud.com/owls/night",
            deezerAlbum, "https://nightowls.example/", "https://www.facebook.com/nightowls", "hello@nightowls.example")
        // Only the streaming URLs are kept, in input order, titled by service and by track or
        // album.
        val listen = LinkBuilder.buildStreamingLinks(app, urls)
        assertEquals(listOf("Listen to this track on Spotify", "Listen to this track on SoundCloud", "Listen to this album on Deezer"),
            listen.map { it.title })
        assertEquals("design_icon_deezer", listen[2].icon)
        assertEquals(deezerAlbum, listen[2].intent.dataString)
        // The same list seen as websites: the plain site, Facebook, and the address, which becomes
        // a mailto SENDTO link titled by the address.
        val web = LinkBuilder.buildWebsiteLinks(app, urls)
        assertEquals(listOf("Official website", "Facebook", "hello@nightowls.example"), web.map { it.title })
        assertEquals(Intent.ACTION_SENDTO, web[2].intent.action)
        assertEquals("mailto:hello@nightowls.example", web[2].url)
        // audioTypeOf gives the player type of a URL; a Deezer album counts as a Deezer playlist,
        // and a plain site has none.
        assertEquals(AudioType.AudioTypeSpotify, LinkBuilder.audioTypeOf(urls[0]))
        assertEquals(AudioType.AudioTypeDeezerPlaylist, LinkBuilder.audioTypeOf(deezerAlbum))
        assertNull(LinkBuilder.audioTypeOf(urls[3]))
    }

    @Test
    fun aliasReplacesTheTitleButNotTheUrl() {
        // Text before | becomes the title while the URL stays as given; the ftp target and the
        // empty alias both drop their entries.
        val links = LinkBuilder.buildWebsiteLinks(app, listOf("Our blog|https://blog.example/posts/1", "Nope|ftp://x.example", "|https://a.example/"))
        assertEquals(listOf("Our blog"), links.map { it.title })
        assertEquals("https://blog.example/posts/1", links[0].url)
        assertEquals(LinkClassifier.LinkType.OTHER_WEBSITE, links[0].type)
    }

    @Test
    fun deezerFlavourLeavesDeezerLinksToTheirOwnList() {
        // With the Deezer flavour, Deezer URLs leave the streaming list and come only through
        // buildDeezerLinks.
        AppFlavor.name = AppFlavor.DEEZER
        val urls = listOf(deezerAlbum, "https://www.deezer.com/track/3135556")
        assertTrue(LinkBuilder.buildStreamingLinks(app, urls).isEmpty())
        assertEquals(listOf("Listen to this album on Deezer", "Listen to this track on Deezer"),
            LinkBuilder.buildDeezerLinks(app, urls).map { it.title })
    }

    @Test
    fun unknownLinksAreDropped() {
        // Plain text, ftp, a Spotify show and a Qobuz label match no builder.
        val urls = listOf("not a link", "ftp://files.example/a", "https://open.spotify.com/show/x", "https://www.qobuz.com/fr-fr/label/y")
        assertTrue(LinkBuilder.buildStreamingLinks(app, urls).isEmpty())
        assertTrue(LinkBuilder.buildWebsiteLinks(app, urls).isEmpty())
        assertTrue(LinkBuilder.buildDeezerLinks(app, urls).isEmpty())
    }

    @Test
    fun appLinksOpenTheInstalledAppElseTheBrowser() {
        val url = "https://www.facebook.com/nightowls"
        // With no app installed, the intent is a plain VIEW of the URL.
        val browser = AppLinks.createOpenIntent(app, url)!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)

        // Installs the Facebook package with a launcher activity; from then on, both AppLinks and
        // LinkClassifier target that activity.
        val pm = shadowOf(app.packageManager)
        val main = ComponentName("com.facebook.katana", "com.facebook.katana.Main")
        pm.installPackage(PackageInfo().apply { packageName = main.packageName })
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        assertEquals(main, AppLinks.createOpenIntent(app, url)!!.component)
        assertEquals(main, LinkClassifier.createIntent(app, LinkClassifier.LinkType.FACEBOOK, url)!!.component)
        assertEquals("https://www.eventapps.example/com.eventapps.sample/", AppLinks.buildFestivalUrl(app))
    }
}
