package com.mimevik.app.controller.dialog

import android.view.View

/**
 * Click handler of WhyBecomeAMemberDialog that dismisses the dialog.
 * */
internal class WhyBecomeAMemberDialogInitUI1(
    private val dialog: WhyBecomeAMemberDialog
) : (View) -> Unit {
    /**
     * Closes the dialog whatever view was clicked; the view is ignored.
     */
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
