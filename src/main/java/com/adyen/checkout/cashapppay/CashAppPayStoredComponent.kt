/*
 * Handles a payment method that is already stored, so the shopper fills in nothing. It needs no
 * amount, offers no store option, observes no states and submits nothing. Its only real output is
 * a payment request that points at the stored method's id.
 */
package com.adyen.checkout.cashapppay

import com.adyen.checkout.components.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.components.model.payments.request.CashAppPayPaymentMethod
import com.adyen.checkout.components.model.payments.request.PaymentComponentData

class CashAppPayStoredComponent(
    private val storedPaymentMethod: StoredPaymentMethod,
) : CashAppPayDelegate {

    override val isAmountRequired: Boolean = false

    override val isStorePaymentAvailable: Boolean = false

    /**
     * The input is ignored; the result has the store flag set to false and no authorization data.
     */
    override fun createOutputData(inputData: CashAppPayInputData): CashAppPayOutputData {
        return CashAppPayOutputData()
    }

    override fun reset() {
        // Ignore reset for CashAppPay
    }

    override suspend fun observeState(outputData: CashAppPayOutputData, listener: (f2.e_2) -> Unit) = Unit

    override fun isValid(): Boolean = true

    override fun createPaymentRequest(cashAppPayOutputData: CashAppPayOutputData): com.adyen.checkout.components.PaymentComponentState<CashAppPayPaymentMethod> {
        val paymentMethod = CashAppPayPaymentMethod().apply {
            // The request carries only this type and the stored id; both flags passed to PaymentComponentState
            // are true.
            type = "cashapp"
            storedPaymentMethodId = storedPaymentMethod.id
        }
        val paymentComponentData = PaymentComponentData<CashAppPayPaymentMethod>().apply {
            setPaymentMethod(paymentMethod)
        }
        return com.adyen.checkout.components.GenericComponentState(paymentComponentData, true, true)
    }

    /**
     * Every state maps to Loading whatever the output data, so this delegate never reports Success
     * or Error.
     */
    override fun reduceState(
        newState: f2.e_2,
        cashAppPayOutputData: CashAppPayOutputData,
    ): CashAppPayResult = CashAppPayResult.Loading

    /**
     * A stored method without a type reports unknown.
     */
    override fun getPaymentMethodType(): String = storedPaymentMethod.type ?: "unknown"

    override suspend fun submitPayment(outputData: CashAppPayOutputData) {
        // No action needed
    }
}
