/*
 * Forwards each finished text change, with the edited text, to the given lambda; the before-change
 * and during-change callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.useronboarding.phone

import android.text.Editable
import android.text.TextWatcher

class PhoneTextWatcher(private val listener: (Editable?) -> Unit) : TextWatcher {
	override fun afterTextChanged(s: Editable?) {
		listener(s)
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		// No impl
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		// No impl
	}
}
