/*
 * Click handler that calls onConfirm before dismissing its ConfirmClassUsageDialog, the reverse of
 * the cancel-booking order.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class ConfirmClassUsageConfirmAction(val dialog:ConfirmClassUsageDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            onConfirm()
            dismiss()
        }
    }
}
