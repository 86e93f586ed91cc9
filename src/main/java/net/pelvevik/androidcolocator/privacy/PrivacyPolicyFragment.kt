/*
 * Shows the privacy policy as HTML in a BaseWebFragment, fetched from StringResources by a numeric
 * content id and drawn with a transparent background and white text.
 */
package net.pelvevik.androidcolocator.privacy

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.web.BaseWebFragment

const val PRIVACY_POLICY_CONTENT_MOBILE = "105"

/**
 * Displays the privacy policy content in a WebView
 */
class PrivacyPolicyFragment : BaseWebFragment() {
    override fun getWebContent(): String {
        val contentId = PRIVACY_POLICY_CONTENT_MOBILE

        if (contentId.isEmpty()) return "<h3 style=\"text-align: center;\"><span style=\"color: #ffffff;\">An error happened while loading the privacy policies</span></h3>"

        // toInt throws NumberFormatException if the id is not a plain integer.
        val contentIdInt = contentId.toInt()
        return StringResources.getInstance(context).getString(contentIdInt, 4, context)
    }

    override fun onWebContentPrepared(webContent: String) {
        val rootView = view
        if (rootView != null) {
            // The old page is cleared before the base class loads the new content, and the view is
            // then reloaded; when there is no view yet, the content is ignored.
            val webView: WebView = rootView.findViewById(R.id.web_view)
            webView.clearView()
            super.onWebContentPrepared(webContent)
            webView.reload()
        }
    }

    override fun getBackgroundColor(): String {
        return "transparent"
    }

    override fun getTextColor(): String {
        return "white"
    }

    companion object {
        /**
         * Builds the fragment with arguments for a transparent background and an inside-overlay
         * scrollbar.
         */
        fun create(): PrivacyPolicyFragment {
            val args = Bundle()
            args.putString("com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME", "transparent")
            args.putInt("com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE", View.SCROLLBARS_INSIDE_OVERLAY)
            val privacyPolicyFragment = PrivacyPolicyFragment()
            privacyPolicyFragment.arguments = args
            return privacyPolicyFragment
        }
    }
}
