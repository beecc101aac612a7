/*
 * Row holder that shows a ResourceItem's label string resource in its text view.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

internal class ComponentViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Must be set before bind is called.
     */
    lateinit var component: ResourceItem

    override fun bind() {
        val textView = itemView.findViewById<TextView>(R.id.shake_sdk_text_view)
        textView.setText(itemView.context.getString(component.labelRes))
    }
}
