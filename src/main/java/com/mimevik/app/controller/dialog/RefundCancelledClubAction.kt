/*
 * Click handler that passes the club fixed at construction to the refund dialog's listener, then
 * dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View
import com.mimevik.app.model.ClubModel

class RefundCancelledClubAction(val dialog:RefundInfoDialog, val club:ClubModel):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            listener.onClubClicked(club)
            dismiss()
        }
    }
}
