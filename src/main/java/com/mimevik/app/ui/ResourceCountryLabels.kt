/*
 * Gives the country picker dialog its texts. The title is always the country_selection string,
 * while the no-result and search hint texts keep the picker's default and use the unknown string
 * only when that default is null.
 */
package com.mimevik.app.ui

import android.content.res.Resources
import com.mimevik.app.celebrityfitness.R
import com.hbb20.CountryCodePicker

class ResourceCountryLabels(private val resources: Resources): CountryCodePicker.CustomDialogTextProvider {
    override fun getCCPDialogNoResultACK(language: CountryCodePicker.Language?, defaultLabel: String?): String = defaultLabel ?: resources.getString(R.string.unknown)

    override fun getCCPDialogTitle(language: CountryCodePicker.Language?, defaultTitle: String?): String = resources.getString(R.string.country_selection)

    override fun getCCPDialogSearchHintText(language: CountryCodePicker.Language?, defaultLabel: String?): String = defaultLabel ?: resources.getString(R.string.unknown)
}
