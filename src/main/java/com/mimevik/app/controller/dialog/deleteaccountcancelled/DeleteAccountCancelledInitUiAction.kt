package com.mimevik.app.controller.dialog.deleteaccountcancelled

import android.view.View

/**
 * A function object over View, usable wherever a (View) -> Unit is expected.
 */
internal class DeleteAccountCancelledInitUiAction : (View) -> Unit {

    override operator fun invoke(action: View) {
        // No dialog is held here, so there is none to dismiss.
        throw NullPointerException()
    }
}
