/*
 * Validates a phone number once, at construction. A non-empty number that fully matches
 * PHONE_NUMBER_PATTERN gets Empty validation. Any other number gets a LengthRule that carries the
 * not-valid message resource.
 */
package app.zenlerio

import app.forms.FieldState
import app.forms.Validation2
import com.adyen.checkout.components.base.OutputData as l_2
import com.mimevik.app.celebrityfitness.R
import validation.PatternValidators

class ZenlerioPhoneValidator(mobilePhoneNumber: String) : l_2 {

    val phoneNumber: FieldState<String> = if (mobilePhoneNumber.isNotEmpty() &&
        PatternValidators.PHONE_NUMBER_PATTERN.matcher(mobilePhoneNumber).matches()
    ) {
        FieldState(mobilePhoneNumber, Validation2.Empty)
    } else {
        // The message resource goes in the rule's first slot, which PhoneFocusListener reads back
        // as the error text.
        FieldState(
            mobilePhoneNumber,
            Validation2.LengthRule(R.string.checkout_zenlerio_phone_number_not_valid, false)
        )
    }

    override fun isValid(): Boolean = phoneNumber.validation is Validation2.Empty
}
