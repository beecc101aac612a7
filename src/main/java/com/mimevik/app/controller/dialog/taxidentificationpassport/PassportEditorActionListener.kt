/*
 * Routes the keyboard send action to the dialog's submitPassport and consumes it; every other
 * action returns false so the default handling proceeds.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

internal class PassportEditorActionListener(private val dialog: TaxIdentificationPassportDialog) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            dialog.submitPassport()
            return true
        }
        return false
    }
}
