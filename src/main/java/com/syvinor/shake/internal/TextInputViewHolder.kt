/*
 * Binds a TextInputComponent to a Material text field row. Each edit is forwarded to the
 * component's change callback. Losing focus and every bind run the validator, which swaps the
 * field background and shows or hides the error text. component must be assigned before bind runs
 * or before any text or focus change fires, because the listeners read it.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.SimpleTextWatcher

internal class TextInputViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val inputLayout: TextInputLayout = itemView.findViewById(R.id.shake_sdk_text_input_layout)
    private val inputEditText: TextInputEditText = itemView.findViewById(R.id.shake_sdk_input_edit_text)
    private val errorView: TextView = itemView.findViewById(R.id.shake_sdk_input_error)
    lateinit var component: TextInputComponent

    init {
        inputEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This also fires for the setText call in bind, so the callback receives the bound
                // text as well as the user's edits.
                component.onTextChanged?.invoke(s.toString())
            }
        })
        inputEditText.setOnFocusChangeListener { _, focused ->
            if (!focused) {
                validate()
            }
        }
    }

    private fun showValid() {
        inputLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.shake_sdk_component_input_bg)
        errorView.visibility = View.GONE
        errorView.text = ""
    }

    private fun showError() {
        inputLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.shake_sdk_component_input_error_bg)
        errorView.visibility = View.VISIBLE
        errorView.text = itemView.context.getString(component.errorRes)
    }

    // Input without a validator counts as valid.
    private fun validate() {
        if (component.validator?.invoke(inputEditText.text.toString()) == false) {
            showError()
        } else {
            showValid()
        }
    }

    override fun bind() {
        inputLayout.hint = itemView.context.getText(component.hintRes)
        component.minLines?.let { inputEditText.minLines = it }
        component.maxLines?.let { inputEditText.maxLines = it }
        inputEditText.inputType = component.inputType
        inputEditText.setText(component.text)
        // Validating on bind gives a recycled row the correct error state for its new text at
        // once, instead of waiting for focus to leave.
        validate()
    }
}
