/*
 * Receives the country picked in AuthChooseCountryDialog and passes it, with the activity, to the
 * fragment's appDataViewModel.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.dialog.choosecountry.AuthChooseCountryDialog

class CountryChosenListener(
    val fragment: MoreTabMainFragment, val activity: FragmentActivity
) : AuthChooseCountryDialog.CountrySelectionListener {
    override fun onCountrySelected(country: String) {
        // When appDataViewModel is null, the selection is dropped with no effect.
        fragment.appDataViewModel?.let {
            it.updateCountry(activity, country)
        }
    }
}
