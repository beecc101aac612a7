/*
 * Holds one stored payment method as read by Gson: its recurring reference, variant and nested
 * card details.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName

data class PaymentMethodDetailsModel(@JsonName("recurringDetailReference") val recurringDetailReference: String? = null,
                                     @JsonName("variant") val variant: String? = null,
                                     @JsonName("card") val card: CreditCardDetailsModel? = null)
