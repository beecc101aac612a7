/*
 * Clears the phone field's error when the field gains focus. When it loses focus, it shows the
 * validator's message if the phone number failed validation.
 */
package app.zenlerio

import android.view.View
import app.forms.Validation2
import com.google.android.material.textfield.TextInputLayout

class PhoneFocusListener(
    val componentWrapper: ZenlerioView,
    val phoneTextInputLayout: TextInputLayout
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // component must be an ZenlerioComponent, or the cast throws.
        val component = componentWrapper.component as ZenlerioComponent
        // A null validator means nothing has been validated yet, so no error is shown on blur.
        val validator = component.validator as ZenlerioPhoneValidator?
        val phoneFieldState = validator?.phoneNumber
        val validation = phoneFieldState?.validation
        if (hasFocus) {
            phoneTextInputLayout.error = null
        } else if (validator != null && validation is Validation2.LengthRule) {
            // For this rule, maxLength holds the string resource id that ZenlerioPhoneValidator
            // passes in, so it is resolved to text here.
            val errorText = componentWrapper.localizedContext.getString(validation.maxLength)
            phoneTextInputLayout.error = errorText
        }
    }
}
