package com.mimevik.app.ui

import android.content.res.Resources
import com.mimevik.app.celebrityfitness.R
import com.hbb20.CountryCodePicker

class ResourceCountryLabels(private val resources: Resources): CountryCodePicker.d_2 {
    /**
     * A given label is passed through; the unknown string is used only when it is null.
     */
    override fun c(defaultLabel: String?): String = defaultLabel ?: resources.getString(R.string.unknown)

    override fun b(): String = resources.getString(R.string.country_selection)

    override fun a(defaultLabel: String?): String = defaultLabel ?: resources.getString(R.string.unknown)
}
