/*
 * Sends a back press through the hosting activity's dispatcher; does nothing without an attached
 * activity.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.view.View

class BackButtonClickAction(private val fragment: AuthForgotPasswordFragment) : (View)->Unit {
    override fun invoke(view: View) {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
