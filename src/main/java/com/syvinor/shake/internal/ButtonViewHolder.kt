/*
 * Binds a panel item to a row with an icon and a title, and ties the row's click to the item's
 * action.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: PanelItem) {
        // The listener is replaced on every bind, so a recycled row runs the action of the item it
        // shows now.
        itemView.setOnSafeClickListener {
            item.onPressed()
        }
        val image = itemView.findViewById<ImageView>(R.id.shake_sdk_panel_button_image)
        val title = itemView.findViewById<TextView>(R.id.shake_sdk_panel_button_title)
        // Zero means no resource, so the image and title are cleared.
        if (item.icon != 0) {
            image.setImageResource(item.icon)
        } else {
            image.setImageDrawable(null)
        }
        if (item.title != 0) {
            title.setText(item.title)
        } else {
            title.text = ""
        }
    }
}
