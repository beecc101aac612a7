/*
 * Forwards spinner selections in the country dialog to its view model as country codes.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.view.View
import android.widget.AdapterView

class CountrySpinnerListener(val dialog: AuthChooseCountryDialog) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapter: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Spinner position p maps to countries[p - 1]. Position 0 (index -1) and positions past
        // the end of the list therefore report nothing.
        dialog.adapter.countries.getOrNull(position - 1)?.code?.let { newCode ->
            dialog.viewModel?.onCountryCodeChange(newCode)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        dialog.viewModel?.onCountryCodeChange(null)
    }
}
