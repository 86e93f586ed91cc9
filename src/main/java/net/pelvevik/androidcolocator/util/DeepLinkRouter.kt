package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import net.pelvevik.androidcolocator.privacy.PrivacyPolicyFragment

/** In-app links `internal://<screen>`: the screens they open in the app's fragment host, with their factories' arguments. */
object DeepLinkRouter {
    private val screens: Map<String, () -> Fragment> = mapOf("privacy" to { PrivacyPolicyFragment.create() })

    private fun screen(link: String) = Uri.parse(link).takeIf { it.scheme == "internal" }?.host?.let { screens[it] }

    @JvmStatic
    fun canHandle(context: Context?, link: String): Boolean = context != null && screen(link) != null

    @JvmStatic
    fun createIntent(context: Context?, link: String): Intent =
        (screen(link) ?: throw IllegalArgumentException("No screen for $link"))()
            .let { FragmentIntents.create(context, it.javaClass, it.arguments) }
}
