/*
 * Adapts a Kotlin lambda to TextWatcher, calling it with the Editable after every change and
 * ignoring the before and during callbacks.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword

import android.text.Editable
import android.text.TextWatcher

class CallbackTextWatcher(private val listener: (Editable) -> Unit) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        listener.invoke(editable)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
