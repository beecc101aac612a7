package app.ui.listeners

import android.view.View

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
     * Type 0 reads field b into binding.h. On blur it shows an error only for an r3.b_2.a_2
     * result, and focus clears it.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2
                val fieldState: r3.a_2? = ((style.getComponent() as a_2).B as p?)?.b
                val validation: r3.b_2? = fieldState?.b
                val binding = style.c

                if (hasFocus) {
                    binding.h.error = null
                } else if (validation is r3.b_2.a_2) {
                    binding.h.error = style.b.getString(validation.a)
                }
            }
            // Types 1 and above delegate entirely to the form input or the view model.
            1 -> AddressFormInput.c(target as AddressFormInput, hasFocus)
            else -> CreateUpdateBillingAddressViewModel.onAddressFocusChange(target as CreateUpdateBillingAddressViewModel, v, hasFocus)
        }
    }
}
