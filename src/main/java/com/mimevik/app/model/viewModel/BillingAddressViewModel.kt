package com.mimevik.app.model.viewModel

import json.JsonName

/**
 * Pairs one address text with whether it is the selected one.
 */
data class BillingAddressViewModel(
    @JsonName("address") val address: String,
    @JsonName("selected") val selected: Boolean,
)
