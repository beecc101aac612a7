/*
 * Click handler that dismisses its PenaltyRulesDialog first and then calls onConfirm.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class PenaltyRulesConfirmAction(val dialog:PenaltyRulesDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
            onConfirm()
        }
    }
}
