/*
 * Click handler that only dismisses its RefundInfoDialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class RefundFooterCloseAction(val dialog:RefundInfoDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
        }
    }
}
