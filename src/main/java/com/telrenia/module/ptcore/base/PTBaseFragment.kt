/*
 * api reads PTCore.core on each access, so it follows the latest setup. Before setup it throws.
 */
package com.telrenia.module.ptcore.base

import androidx.fragment.app.Fragment
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.PTApi

/** Base of the PT screens: gives them the module's API. */
open class PTBaseFragment : Fragment() {
    protected val api: PTApi
        get() = PTCore.core.api
}
