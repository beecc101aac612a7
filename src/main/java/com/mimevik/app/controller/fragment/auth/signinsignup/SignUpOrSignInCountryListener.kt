package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

/**
 * [AuthChooseCountryDialog.CountrySelectionListener] that passes chosen country to parent [AuthEntryChoiceFragment.AuthEntryChoiceListener] activity based on
 * current SignUp mode
 */

class SignUpOrSignInCountryListener(private val fragment: AuthEntryChoiceFragment) :
    AuthChooseCountryDialog.CountrySelectionListener {
    override fun onCountrySelected(country: String) {
        // Null when the view model is missing or the mode has no value yet; in that case the
        // selection is dropped.
        val isSignUp = fragment.viewModel?.isSignUp?.value
        when {
            isSignUp == true -> fragment.getListener()?.onSignUpCountrySelected(country)
            isSignUp == false -> fragment.getListener()?.onSignInCountrySelected(country)
            else -> Unit //noop
        }
    }
}
