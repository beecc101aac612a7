/*
 * Label-resource list item; its view type is resourceInt, zero by default.
 */
package com.syvinor.shake.internal

internal class ResourceItem(
    val labelRes: Int,
    resourceIcon: Int = -1,
    private val resourceInt: Int = 0,

) : ListItem(resourceIcon) {

    override fun getViewType(): Int = resourceInt

}
