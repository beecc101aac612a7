/*
 * Revalidates the phone field on each change through PhoneNumberValidator. When the number passes,
 * it stores the picker's full number with plus in the view model, and it reports validity either
 * way.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.text.Editable
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.hbb20.CountryCodePicker
import actions.ClassModelAction

internal class PhoneChangeHandler(
    private val fragment: BrireNexRequestBaseFragment
) : ClassModelAction<Editable?, Unit> {
    override fun invoke(p1: Editable?) {
        val validIndicatorVisible = fragment.view
            ?.findViewById<SelfValidateTextInputLayout>(R.id.phoneLayout)
            ?.validate(
                fragment.getString(R.string.form_error_phone_incorrect),
                PhoneNumberValidator(fragment)
            ) ?: false
        if (validIndicatorVisible) {
            // The number comes from the picker, not the typed text, so it includes the selected
            // country prefix; a missing picker stores an empty string.
            val phone = fragment.view?.findViewById<CountryCodePicker>(R.id.ccp)
            val number = phone?.getFullNumberWithPlus() ?: ""
            fragment.tabLayoutViewModel?.onPersonalPhoneNumberChanged(number)
        }
        fragment.tabLayoutViewModel?.onPersonalPhoneNumberValidityChanged(validIndicatorVisible)
    }
}
