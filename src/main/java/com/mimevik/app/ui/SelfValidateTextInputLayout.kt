package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

/**
 * TextInputLayout that runs a caller-supplied check on its own text and shows the error itself.
 */
class SelfValidateTextInputLayout(
    context: Context, attrs: AttributeSet
) : TextInputLayout(context, attrs) {
    /**
     * Set on the first failed check only, so the text watcher is added at most once per instance.
     */
    var validationShown = false

    fun validate(errorText: String?, validator: (String) -> Boolean): Boolean {
        val editText = editText
        // With no EditText, the validator receives the string "null".
        val currentText = editText?.text.toString()
        val isValid = validator(currentText)
        if (!isValid && !validationShown) {
            validationShown = true
            // Re-validate while the user types once the first error has been shown
            editText?.addTextChangedListener(ValidationTextWatcher(this, validator, errorText))
        }
        // A passing check clears the error. A failing check shows errorText.
        error = when (isValid) {
            true -> null
            false -> errorText
        }
        return isValid
    }

    /**
     * Checks the text with [validator] on every edit from now on, showing [errorText] while it fails.
     */
    fun setValidator(errorText: String?, validator: (String) -> Boolean) {
        validationShown = true
        editText?.addTextChangedListener(ValidationTextWatcher(this, validator, errorText))
    }
}
