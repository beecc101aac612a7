/*
 * Adapts a Kotlin function to Android's TextWatcher: only afterTextChanged reaches the function,
 * with the edited text, and the other two callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.useronboarding.emergency

import android.text.Editable
import android.text.TextWatcher

class EmergencyNameTextWatcher(val listener: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = listener(s)
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
