/*
 * Click handler that dismisses its LateBookingDialog first and then calls onClose.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class LateBookingConfirmAction(val dialog:LateBookingDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
            onClose()
        }
    }
}
