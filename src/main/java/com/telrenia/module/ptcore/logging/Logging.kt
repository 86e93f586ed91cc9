/*
 * verbose reads PTCore.core.isDebug on each call, following the latest setup.
 */
package com.telrenia.module.ptcore.logging

import android.util.Log
import com.telrenia.module.ptcore.PTCore

/** Logs [message] at verbose level in debug set-ups only. */
fun verbose(message: String) {
    if (PTCore.core.isDebug) Log.v("PTCore", message)
}
