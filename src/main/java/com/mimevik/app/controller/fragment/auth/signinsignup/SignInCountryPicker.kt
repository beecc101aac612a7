/*
 * Click handler that opens a country chooser dialog, whose result goes to SignInCountryListener.
 * It does nothing without an activity, and the dialog's trailing lambda calls trackScreen.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.view.View
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

internal class SignInCountryPicker(
    private val fragment: AuthEntryChoiceFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        fragment.activity?.let { activity ->
            AuthChooseCountryDialog(
                activity,
                SignInCountryListener(fragment)
            ) { fragment.trackScreen() }.show()
        }
    }
}
