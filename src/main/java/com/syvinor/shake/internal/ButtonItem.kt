/*
 * List row for a button that holds a title resource, a click action, a background color and an
 * enabled flag.
 */
package com.syvinor.shake.internal

internal class ButtonItem(val titleRes: Int, val onPressed: () -> Unit, var backgroundColor: Int = 0, var enabled: Boolean = true, type: Int = -1, private val viewType: Int = 5) : ListItem(type) {
    override fun getViewType(): Int = viewType
}
