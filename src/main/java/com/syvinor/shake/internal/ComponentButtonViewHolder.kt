/*
 * Shows a ButtonItem as a material button. The component must be assigned before bind, which then
 * sets the text, the click action, the color and the enabled look.
 */
package com.syvinor.shake.internal

import android.view.View
import com.google.android.material.button.MaterialButton
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class ComponentButtonViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Calling bind before this is assigned throws, because it is lateinit.
     */
    lateinit var component: ButtonItem

    private val button = itemView.findViewById<MaterialButton>(R.id.shake_sdk_button)

    private fun disable() {
        button.alpha = 0.3f
        button.isEnabled = false
    }

    private fun enable() {
        button.alpha = 1.0f
        button.isEnabled = true
    }

    override fun bind() {
        button.text = itemView.context.getText(component.titleRes)
        button.setOnSafeClickListener { component.onPressed() }
        button.setBackgroundColor(component.backgroundColor)

        // A disabled button is dimmed to 30% opacity and stops taking clicks, and enable restores
        // both.
        if (component.enabled) {
            enable()
        } else {
            disable()
        }
    }
}
