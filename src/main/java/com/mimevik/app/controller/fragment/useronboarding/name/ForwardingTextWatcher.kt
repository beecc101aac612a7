/*
 * Turns one lambda into a TextWatcher: the before-change and on-change hooks do nothing, and
 * afterTextChanged passes the edited Editable straight to the callback.
 */
package com.mimevik.app.controller.fragment.useronboarding.name

import android.text.Editable
import android.text.TextWatcher

internal class ForwardingTextWatcher(private val callback: (Editable?) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = callback.invoke(s)
}
