/*
 * Removes every space from a TextInputEditText as the user edits, and tries to keep the cursor
 * where it was by stepping it back one place for the removed character.
 */
package com.mimevik.app.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

class SpaceStrippingTextWatcher(private val editText: TextInputEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        try {
            val origString = s.toString()
            // Only the plain space character is matched, so tabs and other whitespace stay in the
            // text.
            val newString = s.replace(Regex(" "), "")

            if (newString != origString) {
                // This assumes a single space was typed just before the cursor: in "ab cd" with
                // the cursor at 3, cursorPos is 2, which falls between b and c in "abcd".
                var cursorPos = editText.selectionStart - 1 // adjusted by one
                // setText fires afterTextChanged again, but that nested pass finds no spaces, so
                // the texts match and the recursion stops.
                editText.setText(newString)
                val newCursorPos = editText.selectionStart
                val length = editText.text?.length ?: 0

                /* When inserting a character before a series of characters,
                * that cursor will be placed at the end of the change.
                */
                if (cursorPos != newCursorPos) {
                    // When several spaces are removed, or the space was at index 0, cursorPos can
                    // land outside the new text, so it is clamped to the range 0 to length.
                    when {
                        cursorPos > length -> cursorPos = length
                        cursorPos < 0 -> cursorPos = 0
                    }
                    editText.setSelection(cursorPos)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
