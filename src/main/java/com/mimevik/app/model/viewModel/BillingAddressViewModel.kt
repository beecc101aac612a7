/*
 * Holds one billing address string and whether it is the selected one.
 */
package com.mimevik.app.model.viewModel

import com.google.gson.annotations.SerializedName as JsonName

data class BillingAddressViewModel(
    @JsonName("address") val address: String,
    @JsonName("selected") val selected: Boolean,
)
