/*
 * Click handler that dismisses its CancelBookingDialog first and then calls onConfirm.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class CancelBookingConfirmAction(val dialog:CancelBookingDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
            onConfirm()
        }
    }
}
