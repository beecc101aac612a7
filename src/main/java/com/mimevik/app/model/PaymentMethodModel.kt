package com.mimevik.app.model

import java.util.Calendar

import com.google.gson.annotations.SerializedName as JsonName

data class PaymentMethodModel(@JsonName("RecurringDetail") val recurringDetail: PaymentMethodDetailsModel? = null,
                              @JsonName("merchantAccount") val merchantAccount: String? = null) {

    /**
     * A missing month or year, or one that fails toInt, counts as expired.
     */
    val expired: Boolean
        get() =
            try {
                // E.g. month 3 selects index 3 (April), so day 0 is March 31 at 00:00.
                if (recurringDetail?.card?.expiryMonth != null && recurringDetail.card.expiryYear != null) {
                    // Calendar months are zero-based, so day 0 of that month index is the last day of the expiry month
                    Calendar.getInstance().after(Calendar.getInstance().apply {
                        set(recurringDetail.card.expiryYear.toInt(), recurringDetail.card.expiryMonth.toInt(), 0, 0, 0, 0)
                    })

                } else {
                    true
                }
            } catch (e: Exception) {
                true
            }
}
