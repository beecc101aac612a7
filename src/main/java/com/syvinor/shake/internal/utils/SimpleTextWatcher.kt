package com.syvinor.shake.internal.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher with empty callbacks, so a subclass overrides only the one it needs.
 */
internal open class SimpleTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
