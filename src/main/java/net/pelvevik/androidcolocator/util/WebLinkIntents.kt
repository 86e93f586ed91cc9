/*
 * Wraps a link string, parsed as a Uri, in an ACTION_VIEW intent for the caller to start.
 */
package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebLinkIntents {

    /** Opens [link] in the browser. */
    @JvmStatic
    fun createIntent(context: Context?, link: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
}
