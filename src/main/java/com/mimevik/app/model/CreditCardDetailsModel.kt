/*
 * Gson-mapped card details: expiry month, expiry year, holder name and number, all nullable
 * strings defaulting to null.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName

data class CreditCardDetailsModel(
	@JsonName("expiryMonth") val expiryMonth: String? = null,
	@JsonName("expiryYear") val expiryYear: String? = null,
	@JsonName("holderName") val holderName: String? = null,
	@JsonName("number") val number: String? = null
)
