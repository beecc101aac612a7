/*
 * Shows a LogoComponent's icon and label and calls its onPressed on click. component must be
 * assigned before bind, because reading an unset lateinit throws
 * UninitializedPropertyAccessException.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class LogoViewHolder(itemView: View) : BaseViewHolder(itemView) {

    lateinit var component: LogoComponent

    override fun bind() {
        itemView.setOnSafeClickListener { component.onPressed.invoke() }

        val imageLogo = itemView.findViewById<ImageView>(R.id.shake_sdk_image_logo)
        val textLogo = itemView.findViewById<TextView>(R.id.shake_sdk_text_logo)

        imageLogo.setImageResource(component.iconRes)
        textLogo.text = itemView.context.getText(component.labelRes)
    }
}
