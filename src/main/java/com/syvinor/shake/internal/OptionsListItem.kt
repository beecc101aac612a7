/*
 * List row holding picker options, a mutable selected index and a press callback; view type
 * defaults to 2.
 */
package com.syvinor.shake.internal

internal class OptionsListItem(
    val kind: Int,
    val items: List<PickerItem>,
    var selectedIndex: Int,
    val onPressed: () -> Unit,
    identifier: Int = -1,
    private val viewType: Int = 2
) : ListItem(identifier) {
    override fun getViewType(): Int = viewType
}
