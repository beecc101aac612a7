package com.adyen.checkout.cashapppay

import com.adyen.checkout.core.exception.ComponentException

/**
 * Result of reducing a Cash App Pay state.
 */
sealed class CashAppPayResult {
    /**
     * Loading is a single shared instance; Error and Success compare by their payload.
     */
    object Loading : CashAppPayResult()
    data class Error(val componentException: ComponentException) : CashAppPayResult()
    data class Success(val outputData: CashAppPayOutputData) : CashAppPayResult()
}
