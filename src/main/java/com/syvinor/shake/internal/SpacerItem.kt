/*
 * List row that leaves a gap of the given size, with view type 11.
 */
package com.syvinor.shake.internal

internal class SpacerItem(val size: Int, type: Int = -1, private val viewType: Int = 11) : ListItem(type) {
    override fun getViewType(): Int = viewType
}
