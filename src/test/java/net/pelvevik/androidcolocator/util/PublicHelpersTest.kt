/*
 * Robolectric tests of small public helpers: AppConfig's debug info, map text, market URL and
 * location check; the endpoints and keys of the current project; EditTextStyler; Random2; and
 * ThrowableSuppression. Most tests call one helper and compare the result with a fixed value. The
 * location test instead uses reflection and a fake package, so that one permission can change
 * between two calls.
 */
package net.pelvevik.androidcolocator.util

import android.Manifest
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.graphics.drawable.GradientDrawable
import android.widget.EditText
import net.pelvevik.androidcolocator.platform.ThrowableSuppression
import net.pelvevik.androidcolocator.random.Random2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PublicHelpersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() = resetSingletons()

    @Test
    fun appConfigDebugInfoReadsTheStoredVersions() {
        assertEquals("S:1 - I:1<br />M:1<br />", AppConfig.getDebugInfo(app))
        assertEquals("Festival site map", AppConfig.getMapInfo(app))
        assertEquals("market://details?id=" + app.packageName, AppConfig.getMarketUrl(app))
    }

    @Test
    fun locationGrantedAfterADenialIsSeen() {
        // Sets AppConfig's private locationPermissionState to Int.MIN_VALUE through reflection
        // before the checks, so a state kept from an earlier call does not decide the first
        // answer.
        AppConfig::class.java.getDeclaredField("locationPermissionState").apply { isAccessible = true }.setInt(AppConfig, Int.MIN_VALUE)
        // Robolectric grants the app's own package all it asks for; another package answers as a device does.
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "example.device"
            requestedPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            // Flag 0 means requested but not granted.
            requestedPermissionsFlags = intArrayOf(0)
        })
        // A context that reports the fake package name, so permission lookups made with it concern
        // that package.
        val context = object : ContextWrapper(app) { override fun getPackageName() = "example.device" }
        assertFalse(AppConfig.isLocationPermissionGranted(context))
        // The flag is changed in place through the shadow's mutable info; the next check must see
        // the grant, so the earlier denial was not kept.
        pm.getInternalMutablePackageInfo("example.device").requestedPermissionsFlags[0] = PackageInfo.REQUESTED_PERMISSION_GRANTED
        assertTrue(AppConfig.isLocationPermissionGranted(context))
    }

    @Test
    fun endpointsAndKeysAreThoseOfTheCurrentProject() {
        // %d is left in the URL for the data version.
        assertEquals("https://goevent.eventapps.example/sample/2021/YOUR_DATA_KEY/latest/data-v%d.zip",
            ApiEndpoints.getDataZipUrl())
        assertTrue(ApiEndpoints.getHistoryUrl().endsWith("/history-get/sample-2021"))
        assertEquals("language_railbird-2021", PreferenceKeys.languageKey())
        // Names and ids map both ways: venue gives 4, and id 2 gives artists.
        assertEquals(4, PreferenceKeys.singularNameToId("venue"))
        assertEquals("artists", PreferenceKeys.pluralName(2))
    }

    @Test
    fun unknownNamesAndIdsHaveNoEntry() {
        // An unknown name gives 0, and unknown ids give null.
        assertEquals(0, PreferenceKeys.singularNameToId("stage"))
        assertNull(PreferenceKeys.singularName(5))
        assertNull(PreferenceKeys.pluralName(-1))
    }

    @Test
    fun editTextIsStyled() {
        val field = EditText(app)
        EditTextStyler.styleEditText(field)
        // Colours are compared as ARGB ints; toInt keeps the bit pattern of the Long literal.
        assertEquals(0xFF212121.toInt(), field.currentTextColor)
        assertEquals(0xFF757575.toInt(), field.currentHintTextColor)
        assertTrue(field.background is GradientDrawable)
        // Null is accepted and must not throw.
        EditTextStyler.styleEditText(null)
    }

    @Test
    fun randomIntsStayInBounds() {
        // 200 draws must all lie in 0..5 and must not all be equal.
        val ints = (1..200).map { Random2.Default.nextInt(6) }
        assertTrue(ints.all { it in 0..5 } && ints.toSet().size > 1)
    }

    @Test
    fun suppressedExceptionIsAttached() {
        val cause = IllegalStateException("main")
        val other = RuntimeException("cleanup")
        // addSuppressed attaches other to cause, so cause.suppressed holds that very object.
        ThrowableSuppression().addSuppressed(cause, other)
        assertSame(other, cause.suppressed.single())
    }
}
