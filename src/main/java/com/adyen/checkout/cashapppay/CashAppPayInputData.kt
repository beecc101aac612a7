package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.base.InputData as j_2

/**
 * Data the shopper provides to the Components UI.
 *
 * @param isStorePaymentSelected Whether storing the payment details is enabled.
 */
data class CashAppPayInputData(
    var isStorePaymentSelected: Boolean = false,
) : j_2
