/*
 * On click, if the fragment is attached to an activity, shows a country chooser dialog. The
 * selection is handled by SignUpOrSignInCountryListener, and the trailing lambda calls
 * trackScreen.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.view.View
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

internal class SignUpOrSignInCountryPicker(
    private val fragment: AuthEntryChoiceFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        fragment.activity?.let { activity ->
            AuthChooseCountryDialog(
                activity,
                SignUpOrSignInCountryListener(fragment)
            ) { fragment.trackScreen() }.show()
        }
    }
}
