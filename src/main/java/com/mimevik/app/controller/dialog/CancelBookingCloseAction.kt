/*
 * Click handler that only dismisses its CancelBookingDialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class CancelBookingCloseAction(val dialog:CancelBookingDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
        }
    }
}
