/*
 * Click handler that reports acceptance by passing its dialog to the dialog's listener through
 * onAccepted, and does not dismiss the dialog itself.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class AcceptTandCsAcceptAction(val dialog:AcceptTandCsDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            listener.onAccepted(this)
        }
    }
}
