package com.syvinor.shake.internal

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are matched by type and class; each kind then compares only the one field its view shows.
 */
internal class ComponentDiffCallback : DiffUtil.ItemCallback<ListItem>() {

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {

        if (oldItem is ComponentListItem && newItem is ComponentListItem) {
            return oldItem.items == newItem.items
        }

        if (oldItem is OptionsListItem && newItem is OptionsListItem) {
            return oldItem.selectedIndex == newItem.selectedIndex
        }

        if (oldItem is ButtonItem && newItem is ButtonItem) {
            return oldItem.enabled == newItem.enabled
        }

        // Any other kind counts as unchanged and is never rebound for content: a text input's bind
        // sets its text again, which would rebuild the list on every keystroke.
        return true
    }

    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        return oldItem.type == newItem.type && oldItem::class == newItem::class
    }

    /**
     * Component rows carry the new item list as payload; other kinds get the default null payload.
     */
    override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {

        if (oldItem is ComponentListItem && newItem is ComponentListItem) {
            return newItem.items
        }

        return super.getChangePayload(oldItem, newItem)
    }
}
