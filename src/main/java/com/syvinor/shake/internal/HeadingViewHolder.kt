/*
 * Binds a heading row by setting its text from a string resource.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

internal class HeadingViewHolder(itemView: View) : BaseViewHolder(itemView) {

    lateinit var component: SpacerItem

    override fun bind() {
        val headingTextView: TextView = itemView.findViewById(R.id.shake_sdk_text_heading)

        // component.size is used as the string resource id; it must be valid or getString throws.
        headingTextView.text = itemView.context.getString(component.size)
    }

}
