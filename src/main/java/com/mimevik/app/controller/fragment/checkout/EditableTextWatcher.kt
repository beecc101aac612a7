/*
 * Adapts a Kotlin lambda to TextWatcher, calling it with the final Editable after each change and
 * leaving the before and during callbacks empty.
 */
package com.mimevik.app.controller.fragment.checkout

import android.text.Editable
import android.text.TextWatcher

class EditableTextWatcher(val listener: (Editable) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        listener(s)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
