package app.ui.listeners

import android.view.View

import com.adyen.checkout.giftcard.GiftCardComponent
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressViewModel

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2
import com.adyen.checkout.bacs.BacsDirectDebitOutputData as p

// type selects which of the merged focus callbacks this instance runs
class BillingAddressFocusListener(
    val type: Int,
    val target: Any
) : View.OnFocusChangeListener {

    /**
     * Type 0 reads field d into binding.j, type 1 the gift card's second field into binding.e,
     * type 2 the s4 output's second field, and the rest go to the view model.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(type) {
            0 -> {
                val style = target as n_2
                val fieldState: r3.a_2? = ((style.getComponent() as a_2).B as p?)?.d
                val validation: r3.b_2? = fieldState?.b
                val binding = style.c

                if (hasFocus) {
                    binding.j.error = null
                } else if (validation is r3.b_2.a_2) {
                    binding.j.error = style.b.getString(validation.a)
                }
            }
            1 -> {
                val gc = target as com.adyen.checkout.giftcard.g_2
                val outputData = (gc.getComponent() as GiftCardComponent).B as com.adyen.checkout.giftcard.f?
                val fieldState: r3.a_2? = outputData?.b
                val validation: r3.b_2? = fieldState?.b
                val binding = gc.c

                if (hasFocus) {
                    binding.e.error = null
                } else if (validation is r3.b_2.a_2) {
                    binding.e.error = gc.b.getString(validation.a)
                }
            }
            2 -> {
                val bc = target as s4.f
                val component = bc.getComponent()
                val outputData = (component as s4.b_2).B as s4.e_2?
                val validation: r3.b_2? = if (outputData != null) outputData.b.b else null
                if (hasFocus) {
                    bc.e.error = null
                } else if (validation != null && validation !is r3.b_2.b_3) {
                    bc.e.error = bc.b.getString((validation as r3.b_2.a_2).a)
                }
            }
            else -> {
                CreateUpdateBillingAddressViewModel.onFieldFocusChange(target as CreateUpdateBillingAddressViewModel, v, hasFocus)
            }
        }
    }
}
