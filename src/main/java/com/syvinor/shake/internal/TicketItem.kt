/*
 * Ticket row whose default type is the hash of time plus title, plus one. Rows with the same text
 * therefore get the same type.
 */
package com.syvinor.shake.internal

internal class TicketItem(title: String, time: String, screenshot: String?, type: Int = (time+title).hashCode()+1, private val viewType: Int = 10) : ListItem(type) {
    override fun getViewType(): Int = viewType

    var title: String = title
        private set

    var time: String = time
        private set

    var screenshot: String? = screenshot
        private set
}
