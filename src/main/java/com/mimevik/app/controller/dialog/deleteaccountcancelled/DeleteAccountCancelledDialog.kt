/*
 * Declares a dialog that shows the delete-account-cancelled layout and reports its own analytics
 * screen; its only constructor is protected and passes null twice to BaseDialog.
 */
package com.mimevik.app.controller.dialog.deleteaccountcancelled

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.util.Analytics

class DeleteAccountCancelledDialog : BaseDialog {
    protected constructor() : super(null, null)

    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_DELETE_ACCOUNT_CANCELLED

    override fun inflateLayout() {
        setContentView(R.layout.dialog_delete_account_cancelled)
    }
}
