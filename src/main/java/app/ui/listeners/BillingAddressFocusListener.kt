/*
 * Routes a focus change by type to one of four fields: the BACS shopper email, the gift card PIN,
 * the SEPA IBAN, or the billing address view model's city listener. The first three share one
 * rule. Gaining focus clears the field's error. Losing focus sets a localized error from the
 * component's current output validation only when that validation is invalid, so a blur on a valid
 * or unvalidated field leaves the layout as it was. Any type above 2 goes to the view model.
 */
package app.ui.listeners

import android.content.Context
import android.view.View
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.FieldState
import com.adyen.checkout.components.ui.Validation
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.giftcard.GiftCardOutputData
import com.adyen.checkout.giftcard.GiftCardView
import com.adyen.checkout.giftcard.databinding.GiftcardViewBinding
import com.adyen.checkout.sepa.SepaComponent
import com.adyen.checkout.sepa.SepaView
import com.google.android.material.textfield.TextInputLayout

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
     * Type 0 reads the shopper email state into its layout, type 1 the gift card's PIN into its
     * layout, type 2 the SEPA output's IBAN field, and the rest go to the view model.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(type) {
            0 -> {
                val style = target as n_2
                // Null output data gives a null fieldState and validation, so a blur before the
                // component has produced output sets nothing.
                val fieldState: FieldState<String>? = ((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2).outputData as p?)?.shopperEmailState
                val validation: Validation? = fieldState?.validation
                val binding = n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding

                if (hasFocus) {
                    binding.textInputLayoutShopperEmail.error = null
                } else if (validation is Validation.Invalid) {
                    // validation.reason is passed to getString as a string resource id and
                    // resolved through the view's mLocalizedContext field.
                    binding.textInputLayoutShopperEmail.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(style) as Context).getString(validation.reason)
                }
            }
            1 -> {
                val gc = target as GiftCardView
                // The gift card branch reads giftcardPinFieldState; missing output data has the
                // same no-error effect as in the BACS branch.
                val outputData = (AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(gc) as GiftCardComponent).outputData as GiftCardOutputData?
                val fieldState: FieldState<String>? = outputData?.giftcardPinFieldState
                val validation: Validation? = fieldState?.validation
                val binding = GiftCardView::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(gc) as GiftcardViewBinding

                if (hasFocus) {
                    binding.textInputLayoutGiftcardPin.error = null
                } else if (validation is Validation.Invalid) {
                    binding.textInputLayoutGiftcardPin.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(gc) as Context).getString(validation.reason)
                }
            }
            2 -> {
                val bc = target as SepaView
                val component = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(bc)
                val outputData = (component as SepaComponent as com.adyen.checkout.components.base.BasePaymentComponent<*, *, *, *>).outputData
                // SepaOutputData is loaded by name and its getIbanNumberField is called
                // reflectively. Null output data skips the call and yields a null validation.
                val validation: Validation? = if (outputData != null) (Class.forName("com.adyen.checkout.sepa.SepaOutputData").getDeclaredMethod("getIbanNumberField").apply { isAccessible = true }.invoke(outputData) as FieldState<*>).validation else null
                val ibanInput = SepaView::class.java.getDeclaredField("mIbanNumberInput").apply { isAccessible = true }.get(bc) as TextInputLayout
                if (hasFocus) {
                    ibanInput.error = null
                } else if (validation != null && validation !is Validation.Valid) {
                    ibanInput.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(bc) as Context).getString((validation as Validation.Invalid).reason)
                }
            }
            else -> {
                (target as CreateUpdateBillingAddressViewModel).cityFieldFocusChangeListener.onFocusChange(v, hasFocus)
            }
        }
    }
}
