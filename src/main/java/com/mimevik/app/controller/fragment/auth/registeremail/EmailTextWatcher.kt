/*
 * Turns TextWatcher into one lambda, which gets the field's Editable after each change. The other
 * two callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.auth.registeremail

import android.text.Editable
import android.text.TextWatcher

class EmailTextWatcher(
    private val listener: (Editable?) -> Unit
) : TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        listener(s)
    }
}
