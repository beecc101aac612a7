package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.base.l_2

/**
 * Data processed by the Components UI.
 *
 * @param isStorePaymentSelected Whether storing the payment details is enabled.
 * @param authorizationData The authorization data of the payment.
 */
data class CashAppPayOutputData(
    val isStorePaymentSelected: Boolean = false,
    val authorizationData: CashAppPayAuthorizer? = null,
) : l_2
