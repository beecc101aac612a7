/*
 * Routes a focus change to one of three handlers chosen by the constructor's type, casting target
 * to whatever that branch needs: the BACS input view's bank account number field,
 * AddressFormInput's street field, or the billing address view model's address listener. Any type
 * other than 0 and 1 takes the last branch, so a target of the wrong class for its type throws
 * ClassCastException on the first focus change.
 */
package app.ui.listeners

import android.content.Context
import android.view.View
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.FieldState
import com.adyen.checkout.components.ui.Validation
import com.adyen.checkout.components.ui.view.AdyenLinearLayout

import com.adyen.checkout.card.ui.AddressFormInput
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2
import com.adyen.checkout.bacs.BacsDirectDebitOutputData as p

// type selects which of the merged focus callbacks this instance runs
class AddressFocusListener(
    val type: Int,
    val target: Any
) : View.OnFocusChangeListener {

    /**
     * Type 0 reads the bank account number state into its input layout. On blur it shows an error
     * only for a Validation.Invalid result, and focus clears it.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2
                // getComponent is not public, so it is reached by reflection. If the component has
                // no output data yet, fieldState and validation are null, and a blur then sets no
                // error.
                val fieldState: FieldState<String>? = ((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2).outputData as p?)?.bankAccountNumberState
                val validation: Validation? = fieldState?.validation
                val binding = n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding

                if (hasFocus) {
                    binding.textInputLayoutBankAccountNumber.error = null
                } else if (validation is Validation.Invalid) {
                    binding.textInputLayoutBankAccountNumber.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(style) as Context).getString(validation.reason)
                }
            }
            // This calls AddressFormInput's static method initStreetInput$lambda-8$lambda-7 by
            // reflection, passing the form, the view and the focus flag. The receiver is null
            // because the method is static, and a renamed method fails with NoSuchMethodException.
            1 -> AddressFormInput::class.java.getDeclaredMethod("initStreetInput\$lambda-8\$lambda-7", AddressFormInput::class.java, View::class.java, Boolean::class.javaPrimitiveType).apply { isAccessible = true }.invoke(null, target as AddressFormInput, v, hasFocus)
            else -> (target as CreateUpdateBillingAddressViewModel).addressFieldFocusChangeListener.onFocusChange(v, hasFocus)
        }
    }
}
