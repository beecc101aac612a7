package app.ui.listeners

import android.view.View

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
     * Gaining focus clears the error. Losing focus shows one only for an r3.b_2.a_2 result, and
     * leaves any existing error in place otherwise.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (type) {
            0 -> {
                val style = target as n_2
                // A missing component state or field gives null validation, so no error is set.
                val fieldState: r3.a_2? = ((style.getComponent() as a_2).B as p?)?.a
                val validation: r3.b_2? = fieldState?.b
                val binding = style.c

                if (hasFocus) {
                    binding.i.error = null
                } else if (validation is r3.b_2.a_2) {
                    binding.i.error = style.b.getString(validation.a)
                }
            }
            // Types 1 and above are handled by the view models.
            1 -> AuthForgotPasswordViewModel.handleFocusChange(target as AuthForgotPasswordViewModel, v, hasFocus)
            else -> MoreTabUpdatePasswordViewModel.handleFocusChange(target as MoreTabUpdatePasswordViewModel, v, hasFocus)
        }
    }
}
