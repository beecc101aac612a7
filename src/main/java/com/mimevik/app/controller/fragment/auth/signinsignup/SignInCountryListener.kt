/*
 * Passes the country chosen in the dialog to the host's onCountryCodeChosen; nothing happens when
 * the fragment is detached or its activity lacks AuthEntryChoiceListener.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

/**
 * [AuthChooseCountryDialog.CountrySelectionListener] that passes chosen country to parent [AuthEntryChoiceFragment.AuthEntryChoiceListener] activity
 */

class SignInCountryListener(private val fragment: AuthEntryChoiceFragment) :
    AuthChooseCountryDialog.CountrySelectionListener {
    override fun onCountrySelected(country: String) {
        fragment.getListener()?.onCountryCodeChosen(country)
    }
}
