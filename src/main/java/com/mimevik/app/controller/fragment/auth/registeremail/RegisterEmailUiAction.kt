/*
 * Click handler that runs the fragment view model's doRegister, and does nothing when viewModel is
 * null.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.view.View

internal class RegisterEmailUiAction(private val fragment: RegisterEmailFragment) : (View) -> Unit {
    override fun invoke(button: View) {
        fragment.viewModel?.doRegister()
    }
}
