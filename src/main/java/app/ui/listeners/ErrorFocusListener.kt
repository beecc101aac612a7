/*
 * Shows or clears a field error as a payment input loses or gains focus, choosing by type among
 * the BACS sort code, the BLIK code and the gift card number. Each branch gets the component
 * through reflection on AdyenLinearLayout, reads the field's validation from its output data and
 * looks up the field's TextInputLayout. On blur, it turns an invalid result into a message through
 * the view's localized context. Target must be the view class its type expects, or the cast throws
 * ClassCastException.
 */
package app.ui.listeners

import android.content.Context
import android.view.View
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.FieldState
import com.adyen.checkout.components.ui.Validation
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.blik.BlikComponent
import com.adyen.checkout.blik.BlikView
import com.adyen.checkout.giftcard.GiftCardOutputData
import com.adyen.checkout.giftcard.GiftCardView
import com.adyen.checkout.giftcard.databinding.GiftcardViewBinding
import com.google.android.material.textfield.TextInputLayout

import com.adyen.checkout.giftcard.GiftCardComponent

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2
import com.adyen.checkout.bacs.BacsDirectDebitOutputData as p

// type selects which of the merged focus callbacks this instance runs
class ErrorFocusListener(
    val target: AdyenLinearLayout<*, *, *, *>,
    val type: Int
) : View.OnFocusChangeListener {

    /**
     * Focus gained clears the error. Focus lost sets one only for an error result. Type 0 reads
     * the sort code state into its layout, type 1 uses the BLIK output data, and other types use the gift card's
     * first field.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2

                // Null output data leaves fieldState and validation null, and the blur branch then
                // sets nothing.
                val fieldState: FieldState<String>? = ((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2).outputData as p?)?.sortCodeState

                val validation: Validation? = fieldState?.validation
                val binding = n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding

                if (hasFocus) {
                    binding.textInputLayoutSortCode.error = null
                } else if (validation is Validation.Invalid) {
                    // Example: a blur with sortCodeState invalid sets the message for its reason.
                    // A blur with it valid keeps whatever error text was already shown.
                    binding.textInputLayoutSortCode.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(style) as Context).getString(validation.reason)
                }
            }
            1 -> {
                val view = target as BlikView
                val component = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(view)
                // The component is viewed as a BasePaymentComponent to reach outputData without
                // naming a BLIK output type.
                val outputData = (component as BlikComponent as com.adyen.checkout.components.base.BasePaymentComponent<*, *, *, *>).outputData
                // BlikOutputData is loaded by name and getBlikCodeField is invoked reflectively,
                // only when output data exists.
                val validation: Validation? = if (outputData != null) (Class.forName("com.adyen.checkout.blik.BlikOutputData").getDeclaredMethod("getBlikCodeField").apply { isAccessible = true }.invoke(outputData) as FieldState<*>).validation else null
                val codeInput = BlikView::class.java.getDeclaredField("mBlikCodeInput").apply { isAccessible = true }.get(view) as TextInputLayout

                if (hasFocus) {
                    codeInput.error = null
                } else if (validation != null && validation !is Validation.Valid) {
                    val string = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(view) as Context).getString((validation as Validation.Invalid).reason)
                    codeInput.error = string
                }
            }
            else -> {
                val checkout = target as GiftCardView
                val component = AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(checkout)
                // The gift card output data is nullable; a null value means no error is set on
                // blur.
                val outputData = (component as GiftCardComponent).outputData as GiftCardOutputData?
                val fieldState: FieldState<String>? = outputData?.giftcardNumberFieldState
                val validation: Validation? = fieldState?.validation
                val binding = GiftCardView::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(checkout) as GiftcardViewBinding

                if (hasFocus) {
                    binding.textInputLayoutGiftcardNumber.error = null
                } else if (validation is Validation.Invalid) {
                    val string = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(checkout) as Context).getString(validation.reason)
                    binding.textInputLayoutGiftcardNumber.error = string
                }
            }
        }
    }
}
