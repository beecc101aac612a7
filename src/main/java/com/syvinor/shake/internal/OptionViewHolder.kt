/*
 * Binds a ButtonItem2 to an option row: clicks run the item's onPressed callback, and the label is
 * loaded from its text resource.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class OptionViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Must be assigned before bind, or bind throws.
     */
    lateinit var component: ButtonItem2

    override fun bind() {
        with(itemView) {
            clipToOutline = true
            setOnSafeClickListener {
                component.onPressed.invoke()
            }

            findViewById<TextView>(R.id.shake_sdk_option_text).text =
                itemView.context.getText(component.textRes)
        }
    }
}
