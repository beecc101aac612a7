/*
 * Turns a Kotlin callback into a TextWatcher. The listener gets the complete text after each
 * change, and the before and during callbacks are ignored.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher(private val listener: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        listener.invoke(s)
    }
}
