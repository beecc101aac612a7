/*
 * Binds a SubtitleItem, which must be assigned to component first, setting the title from its
 * string resource and the subtitle as plain text.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.TextView
import com.syvinor.shake.R

internal class TitleSubtitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit var component: SubtitleItem

    override fun bind() {
        with(itemView) {
            findViewById<TextView>(R.id.shake_sdk_text_title).setText(component.titleRes)
            findViewById<TextView>(R.id.shake_sdk_text_subtitle).text = component.subtitle
        }
    }
}
