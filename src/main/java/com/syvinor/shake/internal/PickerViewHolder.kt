/*
 * Shows one picker row: a title resource, the currently selected option's text, and a row and
 * button that both run the component's callback.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class PickerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val titleView: TextView?
    private val valueView: TextView?
    private val pickButton: ImageButton?

    init {
        // Clipping to the outline makes the row's content follow its background shape.
        itemView.clipToOutline = true
        titleView = itemView.findViewById(R.id.shake_sdk_picker_title)
        valueView = itemView.findViewById(R.id.shake_sdk_picker_value)
        pickButton = itemView.findViewById(R.id.shake_sdk_button_pick)
    }

    /**
     * Must be assigned before bind, otherwise it throws UninitializedPropertyAccessException.
     */
    lateinit var component: OptionsListItem

    override fun bind() {
        itemView.setOnSafeClickListener {
            component.onPressed.invoke()
        }
        pickButton?.setOnSafeClickListener {
            component.onPressed.invoke()
        }

        titleView?.text = itemView.context.getText(component.kind)

        // selectedIndex must be within items, and that element must be a PickerItem, or this line
        // throws.
        val item = component.items[component.selectedIndex] as PickerItem
        // A titleRes of 0 means no resource. A literal title wins over it, so a null title with
        // titleRes 0 shows "".
        val title = item.titleRes
            .takeIf { resId -> resId != 0 }
            ?.let { resId -> itemView.context.getString(resId) }
        val valueText = item.title ?: title ?: ""
        valueView?.text = valueText
    }
}
