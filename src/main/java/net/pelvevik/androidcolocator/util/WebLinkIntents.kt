package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebLinkIntents {

    /** Opens [link] in the browser; a link without a scheme is taken as https. */
    @JvmStatic
    fun createIntent(context: Context?, link: String): Intent {
        val url = if (Uri.parse(link).scheme == null) "https://$link" else link
        return Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
