/*
 * A click action that dismisses the dialog it was built with and ignores the clicked view.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted

import android.view.View

internal class DeleteAccountSubmittedInitUiAction(private val dialogInstance: DeleteAccountSubmittedDialog) :
    (View) -> Unit {

    override operator fun invoke(action: View) {
        dialogInstance.dismiss()
    }
}
