// Stand-in for androidx.databinding's DataBindingUtil (its runtime is not served by Maven Central).
// It inflates the layout and builds the binding class that the layout's root view names in its
// android:tag, through that class's static bind(View).
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {

    @JvmStatic
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val view = inflater.inflate(layoutId, parent, attachToParent)
        // Only the last child added is bound; the library binds each view that a merge layout
        // adds.
        val root = if (attachToParent && parent != null) parent.getChildAt(parent.childCount - 1) else view
        @Suppress("UNCHECKED_CAST")
        return Class.forName(root.tag as String).getMethod("bind", View::class.java).invoke(null, root) as T
    }
}
