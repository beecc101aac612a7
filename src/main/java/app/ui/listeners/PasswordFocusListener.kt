/*
 * Routes a focus change by type. Type 0 handles the BACS holder name field, type 1 passes to
 * AuthForgotPasswordViewModel.handleFocusChange, and every other type goes to
 * MoreTabUpdatePasswordViewModel's old password listener. Only the type 0 branch applies the error
 * rule itself; the other two delegate with the same view and flag.
 */
package app.ui.listeners

import android.content.Context
import android.view.View
import com.adyen.checkout.bacs.databinding.BacsDirectDebitInputViewBinding
import com.adyen.checkout.components.ui.FieldState
import com.adyen.checkout.components.ui.Validation
import com.adyen.checkout.components.ui.view.AdyenLinearLayout

import com.mimevik.app.controller.fragment.auth.loginforgotpassword.AuthForgotPasswordViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel

import com.adyen.checkout.bacs.BacsDirectDebitComponent as a_2
import com.adyen.checkout.bacs.BacsDirectDebitInputView as n_2
import com.adyen.checkout.bacs.BacsDirectDebitOutputData as p

// type selects which of the merged focus callbacks this instance runs
class PasswordFocusListener(
    val type: Int,
    val target: Any
) : View.OnFocusChangeListener {

    /**
     * Gaining focus clears the error. Losing focus shows one only for a Validation.Invalid result, and
     * leaves any existing error in place otherwise.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2
                // Null output data makes validation null, so a blur then sets nothing.
                val fieldState: FieldState<String>? = ((AdyenLinearLayout::class.java.getDeclaredMethod("getComponent").apply { isAccessible = true }.invoke(style) as a_2).outputData as p?)?.holderNameState
                val validation: Validation? = fieldState?.validation
                val binding = n_2::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(style) as BacsDirectDebitInputViewBinding

                if (hasFocus) {
                    binding.textInputLayoutHolderName.error = null
                } else if (validation is Validation.Invalid) {
                    // Example: a blur with holderNameState invalid shows the resource text for its
                    // reason, resolved through mLocalizedContext.
                    binding.textInputLayoutHolderName.error = (AdyenLinearLayout::class.java.getDeclaredField("mLocalizedContext").apply { isAccessible = true }.get(style) as Context).getString(validation.reason)
                }
            }
            // handleFocusChange is called on the class, with the view model passed as its first
            // argument.
            1 -> AuthForgotPasswordViewModel.handleFocusChange(target as AuthForgotPasswordViewModel, v, hasFocus)
            else -> (target as MoreTabUpdatePasswordViewModel).oldPasswordFieldFocusChangeListener.onFocusChange(v, hasFocus)
        }
    }
}
