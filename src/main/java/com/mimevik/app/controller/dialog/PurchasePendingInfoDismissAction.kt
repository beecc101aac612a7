/*
 * Click handler that only dismisses its PurchasePendingInfoDialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class PurchasePendingInfoDismissAction(val dialog:PurchasePendingInfoDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
        }
    }
}
