/*
 * When the fragment already has its view model, hands the chosen country to c_2.w under
 * "country_code", then starts Facebook login with public_profile and email permissions. It
 * registers the view model as the callback on the fragment's callbackManager, which receives
 * results through the fragment's onActivityResult. Without a view model the selection is ignored.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.c_2
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog
import com.facebook.login.LoginManager

/**
 * [AuthChooseCountryDialog.CountrySelectionListener] that passes chosen country to parent [AuthEntryChoiceFragment] to perform Facebook login
 */
class FacebookLoginCountryListener(private val fragment: AuthEntryChoiceFragment, private val activity: FragmentActivity) :
    AuthChooseCountryDialog.CountrySelectionListener {
    override fun onCountrySelected(country: String) {
        val viewModel = fragment.viewModel
        if (viewModel != null) {
            c_2.w(activity, country, "country_code")

            // Register callback for Facebook SDK
            LoginManager.getInstance().apply {
                logInWithReadPermissions(activity, listOf("public_profile", "email"))
                // The callback is registered after login starts, but the result only arrives later
                // through onActivityResult, so it is still in place.
                registerCallback(fragment.callbackManager, viewModel)
            }
        }
    }
}
