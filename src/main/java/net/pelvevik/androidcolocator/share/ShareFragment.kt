package net.pelvevik.androidcolocator.share

import com.allevan.android.goevent.goframework.manager.StringResources
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.web.BaseWebFragment

/** The share screen: shows the HTML content whose id comes in the argument "...extra.ID". */
class ShareFragment : BaseWebFragment() {
  private val contentId: Int get() = arguments?.getInt("com.allevan.android.goevent.extra.ID") ?: 0

  override fun getWebContent(): String = StringResources.from(context).getString(contentId, 4, context)

  override fun getBackgroundColor(): String = "white"

  override fun getTextColor(): String = "black"

  override fun getViewMetric(): MetricEvent? = MetricEvent.HtmlEvents.htmlItemScreen(contentId.toString())
}
