/*
 * Builds form-style screens from a mixed item list by mapping each numeric view type to its own
 * layout and view holder, then casting the item at a position to the model class that holder
 * expects. Each branch of the full bind assigns the item to the holder's component before calling
 * bind. A payload path lets the files row refresh its file list without a full rebind.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syvinor.shake.R

internal class ComponentsAdapter : ItemListAdapter() {

    // View types: 0 text, 1 input, 2 picker, 3 logo, 4 files, 5 button, 6 option, 11 heading
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> ComponentViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_text,
                    parent,
                    false
                )
            )
            1 -> TextInputViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_input,
                    parent,
                    false
                )
            )
            2 -> PickerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_picker,
                    parent,
                    false
                )
            )
            3 -> LogoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_logo,
                    parent,
                    false
                )
            )
            4 -> FilesViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_files,
                    parent,
                    false
                )
            )
            5 -> ComponentButtonViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_button,
                    parent,
                    false
                )
            )
            6 -> OptionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_option,
                    parent,
                    false
                )
            )
            11 -> HeadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.shake_sdk_component_heading,
                    parent,
                    false
                )
            )
            else -> {
                // A view type outside these eight values fails fast, so a new component kind needs
                // a case here and in the bind below.
                throw RuntimeException("Component not found")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The holder cast and the item cast are chosen by the holder's view type, not by the item,
        // so both rely on the view type matching the item class at that position; a mismatch
        // throws ClassCastException. Unknown types bind nothing.
        when (holder.itemViewType) {
            0 -> {
                (holder as ComponentViewHolder).component = getItem(position) as ResourceItem
                // The component must be set before bind so that bind reads the current item.
                holder.bind()
            }
            1 -> {
                (holder as TextInputViewHolder).component = getItem(position) as TextInputComponent
                holder.bind()
            }
            2 -> {
                (holder as PickerViewHolder).component = getItem(position) as OptionsListItem
                holder.bind()
            }
            3 -> {
                (holder as LogoViewHolder).component = getItem(position) as LogoComponent
                holder.bind()
            }
            4 -> {
                (holder as FilesViewHolder).component = getItem(position) as ComponentListItem
                holder.bind()
            }
            5 -> {
                (holder as ComponentButtonViewHolder).component = getItem(position) as ButtonItem
                holder.bind()
            }
            6 -> {
                (holder as OptionViewHolder).component = getItem(position) as ButtonItem2
                holder.bind()
            }
            11 -> {
                (holder as HeadingViewHolder).component = getItem(position) as SpacerItem
                holder.bind()
            }
        }
    }

    /**
     * RecyclerView calls this payload-aware bind for partial updates instead of the two-argument
     * version.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind is requested, so this defers to the
            // superclass.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only files rows handle payloads; a non-empty payload for any other view type is
            // ignored and that row keeps its current content.
            when (holder.itemViewType) {
                4 -> {
                    // Only the first payload is read. If it is a list, only its ListItem2 entries
                    // are kept, so a list of two ListItem2 and one string passes two files. A
                    // payload that is not a list does nothing.
                    val payload = payloads[0]
                    (payload as? List<*>)?.filterIsInstance<ListItem2>()?.let {
                        (holder as FilesViewHolder).submitFiles(it)
                    }
                }
            }
        }
    }
}
