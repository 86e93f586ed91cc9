/*
 * Base for fragments that render a generated HTML snippet. onCreateView builds a FrameLayout
 * holding a transparent WebView tagged R.id.web_view. onViewCreated wraps the subclass body in a
 * page whose CSS uses the subclass colours. onWebContentPrepared finds the WebView again by that
 * id and loads the page. The steps only work in this order, once the view exists. Subclasses
 * supply the three strings and may override onWebContentPrepared to change how the page is loaded.
 */
package net.pelvevik.androidcolocator.web

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.railbird.R

const val ARG_BACKGROUND_CUSTOM_NAME = "com.allevan.android.goevent.activity.BACKGROUND_CUSTOM_NAME"
const val ARG_WEBVIEW_SCROLLBAR_TYPE = "com.allevan.android.goevent.extra.ARGS_WEBVIEW_SCROLLBAR_TYPE"

/**
 * Shows the HTML of [getWebContent] in a WebView (R.id.web_view), styled with [getBackgroundColor]
 * and [getTextColor]. Arguments: the background image key and the WebView's scrollbar style.
 */
abstract class BaseWebFragment : BaseFragment() {
    /**
     * Body HTML, inserted between the body tags exactly as returned, with no escaping.
     */
    abstract fun getWebContent(): String

    /** CSS colour of the page. */
    abstract fun getBackgroundColor(): String

    /** CSS colour of the text. */
    abstract fun getTextColor(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = WebView(inflater.context)
        webView.id = R.id.web_view
        // Transparent so the FrameLayout's background can show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT)
        // A null arguments bundle and a missing key both fall back to SCROLLBARS_INSIDE_OVERLAY.
        webView.scrollBarStyle = arguments?.getInt(ARG_WEBVIEW_SCROLLBAR_TYPE, View.SCROLLBARS_INSIDE_OVERLAY)
            ?: View.SCROLLBARS_INSIDE_OVERLAY
        // Without a background key, the container gets no background at all.
        return FrameLayout(inflater.context).apply {
            // A key without an image ("transparent") shows the dark theme colour under the page.
            background = arguments?.getString(ARG_BACKGROUND_CUSTOM_NAME)
                ?.let { ImageLoader.getInstance(context).getDrawable(it)
                    ?: ColorDrawable(StyleResources.getInstance(context).getColor("holo_theme")) }
            // Fills the container in both directions, so the page covers its whole area.
            addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The viewport meta makes the page lay out at the device width. Example: colours "white"
        // and "#333" give body{background-color:white;color:#333;} in the style block.
        onWebContentPrepared("<html><head><meta name=\"viewport\" content=\"width=device-width\"/><style>body{background-color:" +
                getBackgroundColor() + ";color:" + getTextColor() + ";}</style></head><body>" + getWebContent() + "</body></html>")
    }

    /** Loads the prepared page into the WebView. */
    open fun onWebContentPrepared(webContent: String) {
        // Uses a null base URL and history URL and decodes the content as UTF-8 HTML. Does nothing
        // if the view is gone or holds no WebView.
        view?.findViewById<WebView>(R.id.web_view)?.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null)
    }
}
