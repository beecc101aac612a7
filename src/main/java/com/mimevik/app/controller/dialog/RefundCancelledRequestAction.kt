/*
 * Click handler that passes the refund dialog's booking to its listener through onBookingClicked,
 * then dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class RefundCancelledRequestAction(val dialog:RefundInfoDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            listener.onBookingClicked(booking)
            dismiss()
        }
    }
}
