/*
 * Defers sizing the sheet until the root view has been laid out. When the dialog shows, a
 * SheetHeightRunnable is posted to the root view, so it runs later on the UI thread, when a
 * measured height is available.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface
import android.view.View
import com.mimevik.app.celebrityfitness.R

class PostLayoutOnShowListener(val dialog: BaseDialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.findViewById<View>(R.id.root)?.apply {
            post(
                SheetHeightRunnable(
                    dialog,
                    this
                )
            )
        }
    }
}
