/*
 * Turns a view click into a password-update request on the fragment's view model.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.view.View

internal class UpdateClickListener(val fragment: MoreTabUpdatePasswordFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // Nothing happens when the view model is null.
        fragment.viewModel?.doUpdatePassword()
    }
}
