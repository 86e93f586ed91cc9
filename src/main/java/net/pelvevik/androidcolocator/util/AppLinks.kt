/*
 * Picks how to open a URL: if the URL names a known app's site and that app is installed, its
 * launch intent is returned, otherwise a plain view intent for the URL. It also builds the
 * festival URL by filling a template text from StringResources.
 */
package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.allevan.android.goevent.goframework.manager.StringResources

class AppLinks {

    companion object {

        private fun getPackageForUrl(url: String): String {
            // The first match wins, and any unmatched URL maps to an empty package name.
            return when {
                url.contains("facebook") -> "com.facebook.katana"
                url.contains("twitter") -> "com.twitter.android"
                url.contains("instagram") -> "com.instagram.android"
                url.contains("market://details?id=com.spotify.music") -> "com.spotify.music"
                else -> ""
            }
        }

        fun buildFestivalUrl(context: Context?): String {
            // 502315 is the key of the URL format text
            val value = StringResources.from(context).getString(502315)
            val SCHEMA_TOKEN = "festivalname"
            // "com.eventapps.sample" does not contain the prefix, so project stays
            // "com.eventapps.sample".
            val project = "com.eventapps.sample".replace("com.eventapps.android.", "")
            // Every occurrence of the token in the template is replaced.
            return value.replace(Regex(SCHEMA_TOKEN), project)
        }

        fun createOpenIntent(context: Context?, url: String): Intent? {


            val pckg = getPackageForUrl(url)
            val isInstalled = isPackageInstalled(context, pckg)
            var intent: Intent? = null
            when (isInstalled) {
                // This is null when the app has no launch intent or context is null, and then the
                // caller gets null.
                true -> intent = context?.packageManager?.getLaunchIntentForPackage(pckg)
                false -> intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            return intent
        }

        fun isPackageInstalled(context: Context?, packageName: String): Boolean {
            return try {
                // A null context gives null and so false; a name that is not installed throws and
                // also gives false, leading to the view intent.
                context?.packageManager?.getApplicationInfo(packageName, 0) != null
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
