/*
 * Click handler that only dismisses its CovidRegulationsDialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class CovidRegulationsCloseAction(val dialog:CovidRegulationsDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            dismiss()
        }
    }
}
