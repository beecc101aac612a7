/*
 * Turns phone input into an MB Way payment request. Each input change builds a
 * ZenlerioPhoneValidator from the country code and the local number, and the base component keeps
 * it as outputData. createComponentState then reads it to fill the number and the validity flag.
 */
package app.zenlerio

import androidx.lifecycle.SavedStateHandle
import com.adyen.checkout.components.GenericComponentState
import com.adyen.checkout.components.base.BasePaymentComponent
import com.adyen.checkout.components.base.GenericPaymentMethodDelegate
import com.adyen.checkout.components.model.payments.request.MBWayPaymentMethod
import com.adyen.checkout.components.model.payments.request.PaymentComponentData

class ZenlerioComponent(
    savedStateHandle: SavedStateHandle,
    paymentMethodDelegate: GenericPaymentMethodDelegate,
    configuration: ZenlerioPaymentMethod,
) : BasePaymentComponent<ZenlerioPaymentMethod, ZenleRioInputData, ZenlerioPhoneValidator, GenericComponentState<MBWayPaymentMethod>>(
    savedStateHandle,
    paymentMethodDelegate,
    configuration,
) {

    /**
     * The check of the last phone number entered; null before the first input.
     */
    val validator: ZenlerioPhoneValidator?
        get() = outputData

    /**
     * Leading zeros of the local part are dropped before joining, so "+31" and "0612345678" give
     * "+31612345678".
     */
    override fun onInputDataChanged(inputData: ZenleRioInputData): ZenlerioPhoneValidator =
        ZenlerioPhoneValidator(inputData.countryCode + inputData.localPhoneNumber.trimStart('0'))

    override fun createComponentState(): GenericComponentState<MBWayPaymentMethod> {
        val paymentMethod = MBWayPaymentMethod().apply {
            // Uses the first supported type, the same one getSupportedPaymentMethodTypes lists
            // first.
            type = ZenlerioConstants.PAYMENT_METHOD_TYPES[0]
            // Stays null until the first input, so the request carries no number.
            telephoneNumber = validator?.phoneNumber?.value
        }
        val paymentComponentData = PaymentComponentData<MBWayPaymentMethod>().apply {
            setPaymentMethod(paymentMethod)
        }
        // Valid only when a validator exists and reports valid, so the state is invalid before any
        // input.
        return GenericComponentState(paymentComponentData, validator?.isValid() == true, true)
    }

    override fun getSupportedPaymentMethodTypes(): Array<String> = ZenlerioConstants.PAYMENT_METHOD_TYPES
}
