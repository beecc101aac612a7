/*
 * Adapts a Kotlin callback to TextWatcher: only afterTextChanged forwards the Editable, so the
 * callback runs once per edit, after the edit is applied.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create

import android.text.Editable
import android.text.TextWatcher

class FieldTextWatcher(val listener: (Editable) -> Unit) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable) {
        listener.invoke(editable)
    }
}
