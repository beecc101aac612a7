package com.mimevik.app.controller.fragment.auth.loginemail

import android.text.Editable
import android.text.TextWatcher

/** Forwards the password field's text after each change to the given callback. */
class PasswordTextWatcher(private val callback: (Editable?) -> Unit) : TextWatcher {

    /**
     * Only the settled text is needed, so the before and during hooks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(text: Editable?) = callback.invoke(text)
}
