/*
 * Wraps a callback taking the edited text as a TextWatcher that calls it only after each change,
 * while beforeTextChanged and onTextChanged do nothing.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.text.Editable
import android.text.TextWatcher

class EditableChangeWatcherThree(@JvmField val listener: (Editable?) -> Unit) :
        TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        listener(editable)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
