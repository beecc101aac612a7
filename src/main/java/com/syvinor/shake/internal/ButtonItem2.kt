/*
 * List item with a label resource, a press callback and a view type set by the caller, 6 by
 * default.
 */
package com.syvinor.shake.internal

internal class ButtonItem2(
    val textRes: Int,
    val onPressed: () -> Unit,
    id: Int = -1,
    private val viewType: Int = 6,
) : ListItem(id) {
    override fun getViewType(): Int = viewType
}
