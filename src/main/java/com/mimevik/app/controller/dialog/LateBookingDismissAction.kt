/*
 * Click handler that only dismisses its LateBookingDialog, without calling onClose.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class LateBookingDismissAction(val dialog:LateBookingDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
        }
    }
}
