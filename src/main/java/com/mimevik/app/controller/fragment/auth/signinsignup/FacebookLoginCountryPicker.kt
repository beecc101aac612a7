/*
 * Click handler that shows a country chooser dialog, but only while the fragment is attached to an
 * activity. The choice goes to FacebookLoginCountryListener, which also receives the activity, and
 * the trailing lambda calls trackScreen.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.view.View
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

internal class FacebookLoginCountryPicker(
    private val fragment: AuthEntryChoiceFragment
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.activity?.let { activity ->
            AuthChooseCountryDialog(
                activity,
                FacebookLoginCountryListener(fragment, activity)
            ) { fragment.trackScreen() }.show()
        }
    }
}
