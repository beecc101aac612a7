package app.ui.listeners

import android.view.View

import com.adyen.checkout.giftcard.GiftCardComponent

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2
import com.adyen.checkout.bacs.BacsDirectDebitOutputData as p

// type selects which of the merged focus callbacks this instance runs
class ErrorFocusListener(
    val target: t3.a_2,
    val type: Int
) : View.OnFocusChangeListener {

    /**
     * Focus gained clears the error. Focus lost sets one only for an error result. Type 0 reads
     * field c into binding.k, type 1 uses f3 output data, and other types use the gift card's
     * first field.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2

                val fieldState: r3.a_2? = ((style.getComponent() as a_2).B as p?)?.c

                val validation: r3.b_2? = fieldState?.b
                val binding = style.c

                if (hasFocus) {
                    binding.k.error = null
                } else if (validation is r3.b_2.a_2) {
                    binding.k.error = style.b.getString(validation.a)
                }
            }
            1 -> {
                val view = target as f3.e_2
                val component = view.getComponent()
                // Null output data means nothing has been validated yet, so losing focus sets no
                // error.
                val outputData = (component as f3.a_2).B as f3.d_2?
                val validation: r3.b_2? = if (outputData != null) outputData.a.b else null

                if (hasFocus) {
                    view.d.error = null
                } else if (validation != null && validation !is r3.b_2.b_3) {
                    val string = view.b.getString((validation as r3.b_2.a_2).a)
                    view.d.error = string
                }
            }
            else -> {
                val checkout = target as com.adyen.checkout.giftcard.g_2
                val component = checkout.getComponent()
                val outputData = (component as GiftCardComponent).B as com.adyen.checkout.giftcard.f?
                val fieldState: r3.a_2? = outputData?.a
                val validation: r3.b_2? = fieldState?.b
                val binding = checkout.c

                if (hasFocus) {
                    binding.d.error = null
                } else if (validation is r3.b_2.a_2) {
                    val string = checkout.b.getString(validation.a)
                    binding.d.error = string
                }
            }
        }
    }
}
