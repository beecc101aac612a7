/*
 * Describes how a purchase was paid: status, card type and card digits, mapped from JSON by Gson.
 * The nested enums map lowercase card codes and capitalised status strings onto constants.
 * readableName gives a display label per card.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class PurchasePaymentModel(
    @JsonName("status")
    val status: PurchaseStatus?,

    @JsonName("type")
    val type: CreditCardType?,

    @JsonName("cc_digits")
    val ccDigits: String?
) : Serializable {
    enum class CreditCardType(val readableName: String) {
        @JsonName("visa")
        CARD_VISA("Visa"),
        @JsonName("mc")
        CARD_MC("Mastercard"),
        @JsonName("amex")
        CARD_AMEX("Amex"),
        @JsonName("jcb")
        CARD_JCB("Jcb"),
        @JsonName("diners")
        CARD_DINERS("Diners"),
        @JsonName("discover")
        CARD_DISCOVER("Discover")
    }

    enum class PurchaseStatus {
        /**
         * Gson maps "Authorized" to REFUND_PENDING, and an unlisted status string deserializes to
         * null.
         */
        @JsonName("Success")
        REFUND_SUCCESS,

        @JsonName("Failure")
        REFUND_FAILURE,

        @JsonName("Authorized")
        REFUND_PENDING
    }

    companion object {
        private const val serialVersionUID = 28L
    }
}
