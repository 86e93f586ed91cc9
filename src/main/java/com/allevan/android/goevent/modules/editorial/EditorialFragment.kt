/*
 * Shows a web page whose HTML is looked up in two steps: a string resource gives a numeric content
 * id, and that id gives the HTML.
 */
package com.allevan.android.goevent.modules.editorial

import com.allevan.android.goevent.goframework.manager.StringResources
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.web.BaseWebFragment

/** The credits screen: shows the HTML content whose id is the text 982735. */
class EditorialFragment : BaseWebFragment() {
  /**
   * The id is looked up again on every read. It is null when the string is missing or not an
   * integer.
   */
  private val contentId: Int? get() = StringResources.from(context).getString(982735)?.toIntOrNull()

  /**
   * With no id the page gets an empty string.
   */
  override fun getWebContent(): String =
    contentId?.let { StringResources.from(context).getString(it, 4, context) } ?: ""

  override fun getBackgroundColor(): String = "white"

  override fun getTextColor(): String = "black"

  override fun getViewMetric(): MetricEvent? = MetricEvent.HtmlEvents.htmlItemScreen(contentId.toString())
}
