/*
 * Runs the PT core module against a local PTServer, covering the attendee tag API with its token
 * and cache rules, the scanner and pass screens, and the privacy page. start() seeds the server
 * with two attendees and stores QR-1 as the event's code in a shared-preferences cache. It then
 * configures PTCore with the server endpoint, so the screens and every PTApi built by api() share
 * that cache. server.hits records each request's path and Authorization header for the tests to
 * count or inspect. Screen tests open fragments in MainMobileActivity and poll the main looper
 * while requests complete.
 */
package com.telrenia.module.ptcore

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import com.telrenia.device.camera.QrCamera
import com.telrenia.module.ptcore.api.PTApi
import com.telrenia.module.ptcore.api.qr.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.pass.PassFragment
import com.telrenia.module.ptcore.scanner.ScannerFragment
import com.telrenia.ptserver.PTServer
import kotlinx.coroutines.runBlocking
import net.pelvevik.androidcolocator.scanner.ScannerContainerFragment
import net.pelvevik.androidcolocator.util.DeepLinkRouter
import net.pelvevik.androidcolocator.util.FragmentIntents
import net.pelvevik.androidcolocator.util.resetSingletons
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PTCoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = PTServer()
    private lateinit var cache: PTCacheProvider

    @Before
    fun start() {
        resetSingletons()
        // The first attendee's tags are two strings, one of them containing a comma, which getTags
        // must split into three tags.
        server.add(PTServer.Attendee("rb", "ev1", "QR-1", listOf("VIP,Backstage", "Camping")))
        server.add(PTServer.Attendee("rb", "ev1", "QR-2", listOf("General")))
        server.start()
        cache = PTCacheProvider(app.getSharedPreferences("pt", 0))
        cache.storeString("qr_ev1", "QR-1")
        PTCore.setup(app, server.endpoint, "rb", "app", "ev1", false, { "d" }, cache)
    }

    @After
    fun stop() = server.stop()

    private fun api(qr: PTQrProvider? = null, cached: Boolean = false) =
        PTApi(app, "rb", "app", "ev1", server.endpoint, qr, { "dev-" + System.nanoTime() }, cache, cached)

    /**
     * An expiry one minute ahead, so a saved token still counts as valid.
     */
    private fun soon() = Date(System.currentTimeMillis() + 60_000)

    @Test
    fun tagsOfTheQrCodeComeWithTheBearerTokenAndSplitAtCommas() = runBlocking {
        val api = api(cached = true)
        api.saveRegInfo("att-1", "jwt-1", soon())
        assertEquals(listOf("VIP", "Backstage", "Camping"), api.getTags())
        assertEquals(PTServer.Hit("/brands/rb/events/ev1/attendee", "Bearer jwt-1"), server.hits.single())
    }

    @Test
    fun expiredTokenSendsNoHeader() = runBlocking {
        val api = api()
        // Expiry one second in the past: the request is still sent, but without an Authorization
        // header.
        api.saveRegInfo("att-1", "jwt-1", Date(System.currentTimeMillis() - 1000))
        api.getTags()
        assertNull(server.hits.single().authorization)
    }

    @Test
    fun tagsAreCachedUntilAnUpdateIsForced() = runBlocking {
        val api = api()
        // The second getTags is served from the cache with no new request; forceUpdate sends
        // another one.
        api.getTags()
        assertEquals(listOf("VIP", "Backstage", "Camping"), api.getTags())
        assertEquals(1, server.hits.size)
        api.getTags(forceUpdate = true)
        assertEquals(2, server.hits.size)
    }

    @Test
    fun logoutBlanksAllButTheDeviceId() = runBlocking {
        val api = api()
        val device = api.deviceId()
        api.saveRegInfo("att-1", "jwt-1", soon())
        api.getTags()
        // After logout the attendee id, QR code and cached tags are blank and the token is null,
        // while the device id is unchanged.
        api.logout()
        assertEquals("", api.getAttendeeId())
        assertNull(api.getJwtToken())
        assertEquals("", api.qrCode())
        assertEquals("", cache.getString("tags"))
        assertEquals(device, api.deviceId())
    }

    @Test
    fun injectedQrProviderWins() = runBlocking {
        // The injected provider's QR-2 is used instead of the cached QR-1, so the second
        // attendee's tags come back.
        val api = api(object : PTQrProvider {
            override suspend fun getQrCode() = "QR-2"
        })
        assertEquals(listOf("General"), api.getTags())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(cls: Class<out Fragment>, args: Bundle?) =
        Robolectric.buildActivity(MainMobileActivity::class.java, FragmentIntents.create(app, cls, args)).setup().get().also { idle() }

    private fun MainMobileActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment)!!

    private fun Fragment.child() = childFragmentManager.findFragmentById(R.id.container)

    /**
     * The "SCN" argument selects the child: true shows ScannerFragment, false shows PassFragment.
     */
    private fun scn(on: Boolean) = Bundle().apply { putBoolean("SCN", on) }

    @Test
    fun scnChoosesScannerOrPassAndPoppingTheLastChildClosesTheContainer() {
        val a = open(ScannerContainerFragment::class.java, scn(false))
        val pass = a.shown()
        assertTrue(pass.child() is PassFragment)
        // Pushes a second container with the scanner on; popping its only child must close that
        // container and return the same pass instance.
        a.pushFragment(pass, ScannerContainerFragment::class.java, scn(true))
        idle()
        val scanner = a.shown()
        assertTrue(scanner.child() is ScannerFragment)
        scanner.childFragmentManager.popBackStack()
        idle()
        assertSame(pass, a.shown())
        // Its view made again shows the pass it kept, not a second one.
        assertEquals(1, pass.childFragmentManager.backStackEntryCount)
    }

    @Test
    fun scannedCodeIsStoredAndThePassShowsItsTags() {
        cache.storeString("tags", "VIP") // the previous code's
        val c = open(ScannerContainerFragment::class.java, scn(true)).shown()
        // The camera reports QR-2 and then nothing; the code must replace QR-1 under the event's
        // key.
        QrCamera.present("QR-2")
        QrCamera.present(null)
        idle()
        assertEquals("QR-2", cache.getString("qr_ev1"))
        val pass = c.child()!!.requireView() as ViewGroup
        val tags = pass.getChildAt(1) as TextView
        // Tags load asynchronously, so the looper is polled up to 100 times, 20 ms apart, until
        // text appears; the stale "VIP" must give way to the new attendee's tags.
        for (i in 1..100) if (tags.text.isEmpty()) { Thread.sleep(20); idle() }
        assertEquals("QR-2 General", "${(pass.getChildAt(0) as TextView).text} ${tags.text}")
    }

    @Test
    fun anUnknownScannedCodeDoesNotKeepThePreviousCodesTags() {
        // Each pair holds a code and the total request count expected once its scan is looked up:
        // the known QR-2 brings one, the unknown QR-404 brings the total to two.
        for ((code, hits) in listOf("QR-2" to 1, "QR-404" to 2)) {
            open(ScannerContainerFragment::class.java, scn(true))
            QrCamera.present(code)
            QrCamera.present(null)
            for (i in 1..100) if (server.hits.size < hits) { Thread.sleep(20); idle() }
        }
        val pass = open(ScannerContainerFragment::class.java, scn(false)).shown().child()!!.requireView() as ViewGroup
        // Opening the pass sends a third request; the extra sleep and idle let its result reach
        // the views, which must show QR-404 with no tags rather than "General".
        for (i in 1..100) if (server.hits.size < 3) { Thread.sleep(20); idle() }
        Thread.sleep(100)
        idle()
        assertEquals("QR-404 ", "${(pass.getChildAt(0) as TextView).text} ${(pass.getChildAt(1) as TextView).text}")
    }

    @Test
    fun privacyLinkOpensThePolicyInTheWebViewOnTheDarkBackground() {
        val f = Robolectric.buildActivity(MainMobileActivity::class.java, DeepLinkRouter.createIntent(app, "internal://privacy"))
            .setup().get().also { idle() }.shown()
        val html = shadowOf(f.requireView().findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        // The deep link opens a fragment whose WebView was loaded with the policy HTML using white
        // text, over a fixed dark root background.
        assertTrue(html, html.contains("<h3>Privacy policy</h3>") && html.contains("color:white"))
        assertEquals(0xff212121.toInt(), (f.requireView().background as ColorDrawable).color)
    }
}
