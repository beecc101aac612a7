package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.base.OutputData as l_2

/**
 * Data processed by the Components UI.
 *
 * @param isStorePaymentSelected Whether storing the payment details is enabled.
 * @param authorizationData The authorization data of the payment.
 */
data class CashAppPayOutputData(
    val isStorePaymentSelected: Boolean = false,
    val authorizationData: CashAppPayAuthorizer? = null,
) : l_2 {
    // Nothing here for the shopper to fill in, so the output is always valid.
    override fun isValid(): Boolean = true
}
