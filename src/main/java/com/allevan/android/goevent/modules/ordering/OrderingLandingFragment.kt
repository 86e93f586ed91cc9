/*
 * Chooses which of two content views the ordering screen shows, based on a stored preference flag,
 * and keeps a single title in the menu bar. getContentFragment reads the flag. The info dialog's
 * confirm button writes the flag as true and then asks the base class to show content again, so
 * the choice changes after confirming. The menu bar title is rebuilt on view creation, on resume
 * and when the fragment becomes active.
 */
package com.allevan.android.goevent.modules.ordering

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.allevan.android.goevent.goframework.BaseFragment
import com.allevan.android.goevent.goframework.ContentFragment
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.manager.StyleResources
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys

class OrderingLandingFragment: BaseFragment() {
    private val orderingView = OrderingView()
    private val landingView = LandingView()

    // MARK: - Private

    // MARK: Dialog

    private fun createLandingDialog(): AlertDialog?
    {
        // With no attached activity no dialog is built; the info click handler then shows nothing,
        // because it calls show through a null-safe call.
        val activity = activity ?: return null

        val builder = AlertDialog.Builder(activity)
        val strings = StringResources.from(activity)

        builder.setTitle(strings.getString(250017))
        builder.setMessage(strings.getString(250018))
        builder.setPositiveButton(strings.getString(125)) { _, _ ->

            val sharedPreferences = PreferenceStore("goevent", builder.context)

            // Storing true here makes later getContentFragment calls return landingView instead of
            // orderingView.
            sharedPreferences.edit()
                .putBoolean(PreferenceKeys.orderingLandingShownKey(), true)
                .apply()

            showOrderingContent()
        }

        // The negative button only closes the dialog, and the flag stays unset.
        builder.setNegativeButton(strings.getString(126)) { dialog, _ -> }

        return builder.create()
    }

    // MARK: Content

    override fun getContentFragment(): ContentFragment {
        // Without a context the preference cannot be read, so orderingView is the default.
        val context = context ?: return orderingView
        val sharedPreferences = PreferenceStore("goevent", context)

        if (sharedPreferences.getBoolean(PreferenceKeys.orderingLandingShownKey(), false)) {
            return landingView
        } else {
            return orderingView
        }
    }

    private fun showOrderingContent() = showContentFragment()

    // MARK: - Lifecycle

    override fun onFragmentActive() {
        super.onFragmentActive()

        // Reset the menubar
        updateMenuBar()
    }

    override fun onResume() {
        super.onResume()

        // Reset the menubar
        updateMenuBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Callbacks
        orderingView.setInfoClickListener { view ->
            createLandingDialog()?.show()
        }

        // Set up the menu bar
        updateMenuBar()
    }

    // MARK: - Utility

    private fun updateMenuBar()
    {
        getMenuBar()?.rootView?.visibility = View.VISIBLE

        // Clearing existing children first keeps the three callers from stacking duplicate titles.
        getMenuBar()?.apply { removeAllViews() }?.let {  menubar ->
            val title = TextView(context)
            val strings = StringResources.from(title.context)
            title.text = strings.getString(StringResources.StringKey.ordering_majority_ordering_title)
            // The single-argument setTextAppearance exists only from API 23; older versions need
            // the overload that takes a context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextAppearance(com.allevan.railbird.R.style.FontTextReading_Bold)
            } else {
                title.setTextAppearance(title.context, com.allevan.railbird.R.style.FontTextReading_Bold)
            }

            val colors = StyleResources.from(title.context)
            title.setTextColor(colors.getColor("button_text"))

            menubar.addView(title)
        }
    }
}
