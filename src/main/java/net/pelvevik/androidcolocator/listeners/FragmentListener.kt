/*
 * Opens a fragment of the given class with its argument bundle.
 */
package net.pelvevik.androidcolocator.listeners

import android.os.Bundle
import com.allevan.android.goevent.goframework.BaseFragment

interface FragmentListener {
    fun openFragment(fragmentClass: Class<out BaseFragment?>, args: Bundle)
}
