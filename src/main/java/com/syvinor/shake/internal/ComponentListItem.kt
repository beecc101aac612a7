/*
 * Holds a replaceable item list and optional add, click, edit, remove and move callbacks;
 * getViewType returns the constructor's viewType, default 4, not type.
 */
package com.syvinor.shake.internal

internal class ComponentListItem(
    items: List<ListItem2>,
    val onAddPressed: (() -> Unit)?,
    val onItemClick: ((Int) -> Unit)?,
    val onItemEdit: ((Int) -> Unit)?,
    val onItemRemove: ((Int) -> Unit)?,
    val onItemMove: ((Int) -> Unit)?,
    type: Int = -1,
    private val viewType: Int = 4,
) : ListItem(type) {

    var items: List<ListItem2> = items

    override fun getViewType(): Int {
        return viewType
    }
}
