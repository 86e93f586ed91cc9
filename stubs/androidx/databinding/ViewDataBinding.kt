// Stand-in for androidx.databinding's runtime (not served by Maven Central): the base of the
// project's hand-written binding classes.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {
    /**
     * Only stored; unlike the library, setting it observes nothing.
     */
    open var lifecycleOwner: LifecycleOwner? = null
}
