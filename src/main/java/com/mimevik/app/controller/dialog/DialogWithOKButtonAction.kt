/*
 * Click handler that runs the dialog's callback and then dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class DialogWithOKButtonAction(val dialog:DialogWithOKButton):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            callback()
            dismiss()
        }
    }
}
