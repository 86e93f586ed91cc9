/*
 * Builds an alert dialog from string resources and shows it. The message ends with the current
 * consent state, and the positive and negative buttons grant or withdraw consent through
 * ConsentProvider.
 */
package com.allevan.android.goevent.goframework.evidon

import android.app.Activity
import android.app.AlertDialog
import com.allevan.android.goevent.goframework.manager.StringResources

/** The consent center: shows whether consent is given and lets the user grant or withdraw it. */
object ConsentCenter {

    @JvmStatic
    fun show(activity: Activity): AlertDialog {
        val texts = StringResources.from(activity)
        val consent = ConsentProvider.from(activity)
        // The state text is read once when the dialog opens; pressing either button also dismisses
        // the dialog.
        val state = texts.getString(if (consent.isGranted()) 903137 else 903138)
        return AlertDialog.Builder(activity)
            .setTitle(texts.getString(501607))
            .setMessage("${texts.getString(903134)}\n\n$state")
            .setPositiveButton(texts.getString(903135)) { _, _ -> consent.setConsent(true) }
            .setNegativeButton(texts.getString(903136)) { _, _ -> consent.setConsent(false) }
            .show()
    }
}
