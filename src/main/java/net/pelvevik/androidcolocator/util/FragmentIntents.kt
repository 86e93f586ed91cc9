package net.pelvevik.androidcolocator.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.allevan.android.goevent.root.mobile.MainMobileActivity

/**
 * Intents that open a fragment in the app's fragment host.
 */
object FragmentIntents {
    const val EXTRA_FRAGMENT = "com.allevan.android.goevent.extra.FRAGMENT"
    const val EXTRA_ARGUMENTS = "com.allevan.android.goevent.extra.ARGUMENTS"

    @JvmStatic
    fun create(context: Context?, fragmentClass: Class<out Fragment>): Intent = create(context, fragmentClass, null)

    @JvmStatic
    fun create(context: Context?, fragmentClass: Class<out Fragment>, bundle: Bundle?): Intent =
        Intent(context, MainMobileActivity::class.java)
            .putExtra(EXTRA_FRAGMENT, fragmentClass.name)
            .putExtra(EXTRA_ARGUMENTS, bundle)
}
