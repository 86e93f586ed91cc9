/*
 * Opens an information dialog built from string resources and returns it already shown. Its single
 * button has a null listener, so pressing it only dismisses the dialog.
 */
package com.allevan.android.goevent.goframework.evidon

import android.app.AlertDialog
import android.content.Context
import com.allevan.android.goevent.goframework.manager.StringResources

/** The consent notice: what is shared with whom, and how to change it in settings. */
object ConsentNotice {

    @JvmStatic
    fun open(context: Context): AlertDialog {
        val texts = StringResources.from(context)
        return AlertDialog.Builder(context)
            .setTitle(texts.getString(903131))
            .setMessage(texts.getString(903132))
            .setPositiveButton(texts.getString(903133), null)
            .show()
    }
}
