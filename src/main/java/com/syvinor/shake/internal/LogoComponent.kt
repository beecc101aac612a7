/*
 * Holds a logo row's label, icon and press callback, and reports spanSize as its view type.
 */
package com.syvinor.shake.internal

internal class LogoComponent(
    val labelRes: Int,
    val iconRes: Int,
    val onPressed: () -> Unit,
    type: Int = -1,
    private val spanSize: Int = 3
) : ListItem(type) {
    override fun getViewType(): Int {
        return spanSize
    }
}
