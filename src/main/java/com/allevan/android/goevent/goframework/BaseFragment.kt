/*
 * Base screen for the main activity's fragment stack. When a subclass returns a content fragment,
 * onCreateView makes an empty container frame and onViewCreated swaps the content into it through
 * the child fragment manager. Without one, Fragment's own onCreateView is used and nothing is
 * swapped in. onResume tracks the view metric, then calls onFragmentActive. Menu bar lookup and
 * navigation go through the host activity and give null or do nothing when it is missing or of
 * another type.
 */
package com.allevan.android.goevent.goframework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager
import com.allevan.android.goevent.goframework.widget.MenuBar
import com.allevan.android.goevent.root.mobile.MainMobileActivity
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.analytics.ViewMetricProvider

/**
 * A screen of the app's fragment host. It tracks its view metric when resumed, shows the content
 * fragment it names, and reaches the host's menu bar and back stack.
 */
open class BaseFragment : Fragment(), ViewMetricProvider {

    override fun getViewMetric(): MetricEvent? = null

    /**
     * Called on each view creation and on each showContentFragment call, so it should return the
     * fragment to show at that moment.
     */
    open fun getContentFragment(): ContentFragment? = null

    /** Called when this fragment becomes the visible screen of the host. */
    open fun onFragmentActive() {}

    /**
     * Null when detached or when the host layout has no menu_bar view.
     */
    fun getMenuBar(): MenuBar? = activity?.findViewById(R.id.menu_bar)

    /**
     * Does nothing unless the host activity is MainMobileActivity.
     */
    fun startFragment(currentFragment: Fragment, fragmentClass: Class<out Fragment?>, args: Bundle?) {
        (activity as? MainMobileActivity)?.pushFragment(currentFragment, fragmentClass, args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (getContentFragment() == null) return super.onCreateView(inflater, container, savedInstanceState)
        return FrameLayout(inflater.context).apply { id = R.id.content_container }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showContentFragment()
    }

    /** Shows the content fragment that getContentFragment() now returns. */
    fun showContentFragment() {
        val content = getContentFragment() ?: return
        // Skips when there is no view yet, or the view has no container, e.g. a subclass built its
        // own view.
        if (view?.findViewById<View>(R.id.content_container) == null) return
        // commitNow applies the replace at once, so the content fragment is attached when this
        // method returns.
        childFragmentManager.beginTransaction().replace(R.id.content_container, content).commitNow()
    }

    override fun onResume() {
        super.onResume()
        getViewMetric()?.let { GOAnalyticsManager.from(requireContext()).track(it) }
        // Runs after the metric is tracked and on every resume, not only the first.
        onFragmentActive()
    }
}
