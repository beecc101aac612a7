/*
 * Maps tickets to list rows and replaces a null title or time frame with an empty string.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Ticket

internal class TicketToItemMapper {

    fun mapToItems(tickets: List<Ticket>): List<TicketItem> {
        return tickets.map {
            TicketItem(it.title ?: "", it.timeFrame ?: "", it.screenshot)
        }
    }
}
