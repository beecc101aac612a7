/*
 * One list entry holding panel items; view type defaults to 9.
 */
package com.syvinor.shake.internal

class ItemSection(private val items: List<PanelItem>, type: Int = items.hashCode(), private val sectionViewType: Int = 9) : ListItem(type) {

    override fun getViewType() = sectionViewType

    fun getItems() = items

}
