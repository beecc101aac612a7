/*
 * Sets out what a Cash App Pay delegate adds to the base delegate: whether amount and store
 * options apply, turning input into output data, observing and reducing states into a
 * CashAppPayResult, validity, building the payment request and submitting the payment.
 */
package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.base.PaymentMethodDelegate as m_2
import com.adyen.checkout.components.model.payments.request.CashAppPayPaymentMethod

interface CashAppPayDelegate : m_2 {

    val isAmountRequired: Boolean

    val isStorePaymentAvailable: Boolean

    fun createOutputData(inputData: CashAppPayInputData): CashAppPayOutputData

    fun reset()

    suspend fun observeState(outputData: CashAppPayOutputData, listener: (f2.e_2) -> Unit)

    fun isValid(): Boolean

    fun createPaymentRequest(cashAppPayOutputData: CashAppPayOutputData): com.adyen.checkout.components.PaymentComponentState<CashAppPayPaymentMethod>

    fun reduceState(
        newState: f2.e_2,
        cashAppPayOutputData: CashAppPayOutputData,
    ): CashAppPayResult

    suspend fun submitPayment(outputData: CashAppPayOutputData)
}
