/*
 * Turns tickets into list rows one-to-one, putting an empty string in place of a missing title,
 * type or time frame, while the screenshot passes through unchanged.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Ticket

internal class PickerItemMapper {

    fun toPickerItems(tickets: List<Ticket>): List<TicketListItem> {
        return tickets.map { ticket ->
            TicketListItem(
                ticket.title ?: "",
                ticket.type ?: "",
                ticket.timeFrame ?: "",
                ticket.screenshot
            )
        }
    }
}
