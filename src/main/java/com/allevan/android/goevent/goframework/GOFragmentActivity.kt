/*
 * Base activity whose setupToolbar, called after setContentView, makes the layout's toolbar the
 * action bar and does nothing when there is no toolbar.
 */
package com.allevan.android.goevent.goframework

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.allevan.railbird.R

/** Base activity of the app's screens that carry their own toolbar (R.id.toolbar). */
open class GOFragmentActivity : AppCompatActivity() {

    /** Makes the layout's toolbar the action bar (the activity's theme has none). */
    fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar) ?: return)
    }
}
