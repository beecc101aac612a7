/*
 * Ticket row data whose default identifier hashes time followed by title, so equal pairs share an
 * id.
 */
package com.syvinor.shake.internal

internal class TicketListItem(
    val title: String,
    val subtitle: String,
    val time: String,
    val tag: String?,
    identifier: Int = (time + title).hashCode(),
    private val viewType: Int = 8,
) : ListItem(identifier) {
    override fun getViewType(): Int = viewType
}
