/*
 * Turns a platform dismiss callback into a notifyDismissed call on the wrapped BaseDialog.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface

class DialogDismissListener(val dialog: BaseDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        dialog.notifyDismissed()
    }
}
