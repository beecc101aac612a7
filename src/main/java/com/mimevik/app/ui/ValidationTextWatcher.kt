package com.mimevik.app.ui

import android.text.Editable
import android.text.TextWatcher

class ValidationTextWatcher(
    // The text input that the watcher is attached to. This holds
    // the view that the validation is added to (by way of the
    // setError function), so it can be assumed that this member is what
    // we want to be updated
    private val layout: SelfValidateTextInputLayout,

    private val validator: (String) -> Boolean,
    private val errorMessage: String?
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        return
    }

    /**
     * Runs after every edit, empty text included; a passing check sets the error to null, clearing
     * it. A null Editable is checked as the text "null".
     */
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        val message = if (validator.invoke(text)) {
            null
        } else {
            errorMessage
        }
        layout.error = message
    }
}
