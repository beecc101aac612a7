/*
 * Revalidates the email field on every text change and reports the result to the fragment's view
 * model, pushing the text only when it passes.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.text.Editable
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Validation
import actions.ClassModelAction

internal class EmailChangeHandler(
    private val fragment: BrireNexRequestBaseFragment
) : ClassModelAction<Editable?, Unit> {
    override fun invoke(p1: Editable?) {
        val validIndicatorVisible = fragment.view
            ?.findViewById<SelfValidateTextInputLayout>(R.id.mailLayout)
            ?.validate(
                fragment.getString(R.string.form_error_email_incorrect),
                Validation.emailValidator
            ) ?: false
        // Invalid text is never pushed, so the view model keeps the last valid email; a missing
        // view or layout counts as invalid.
        if (validIndicatorVisible) {
            fragment.tabLayoutViewModel?.onEmailChanged(p1?.toString().orEmpty())
        }
        fragment.tabLayoutViewModel?.onEmailValidityChanged(validIndicatorVisible)
    }
}
