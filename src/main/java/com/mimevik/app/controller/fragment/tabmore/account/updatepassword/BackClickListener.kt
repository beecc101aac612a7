/*
 * Turns a view click into a back press for the host activity.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.view.View

internal class BackClickListener(val fragment: MoreTabUpdatePasswordFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // A fragment with no activity attached makes this click do nothing.
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
