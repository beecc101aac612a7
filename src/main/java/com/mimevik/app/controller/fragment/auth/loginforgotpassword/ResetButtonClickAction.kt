/*
 * Click handler that runs doReset on the fragment's view model, skipping it when none exists.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.view.View

class ResetButtonClickAction(private val fragment: AuthForgotPasswordFragment) : (View)->Unit {
    override fun invoke(view: View) {
        fragment
            .viewModel
            ?.doReset()
    }
}
