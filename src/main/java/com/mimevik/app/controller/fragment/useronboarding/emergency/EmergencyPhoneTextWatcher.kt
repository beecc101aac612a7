/*
 * Wraps a function as a TextWatcher for the phone field, passing the edited text after each change
 * and ignoring the before and during callbacks.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import android.text.TextWatcher

class EmergencyPhoneTextWatcher(val listener: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = listener(s)
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
