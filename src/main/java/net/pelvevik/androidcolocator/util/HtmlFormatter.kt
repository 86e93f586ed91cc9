package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.fragment.app.Fragment

class HtmlFormatter {
    /** The rendered HTML without the blank lines Html.fromHtml leaves at its end. */
    fun formatHtml(context: Context?, html: Spanned): CharSequence {
        val text = SpannableStringBuilder(html)
        while (text.isNotEmpty() && text.last().isWhitespace()) text.delete(text.length - 1, text.length)
        return text
    }

    /** Opens the url from the fragment; throws ActivityNotFoundException when nothing can open it. */
    fun openLink(context: Context, fragment: Fragment, url: String?) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
