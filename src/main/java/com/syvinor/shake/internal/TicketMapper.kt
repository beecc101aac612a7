/*
 * Converts tickets between API, database and display forms: a missing API id is stored as an empty
 * string, and each database row becomes a display ticket whose time frame is text formatted from
 * the stored time.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Ticket

internal class TicketMapper(private val timeCalculator: RelativeTimeFormatter) {
    fun toDbTicket(apiTicket: ApiTicket) = DbTicket().also {
        it.id = apiTicket.id ?: ""
        it.screenshot = apiTicket.screenshot
        it.time = apiTicket.time
        it.title = apiTicket.title
        it.type = apiTicket.type
    }

    fun toTickets(dbTickets: List<DbTicket>) = dbTickets.map { toTicket(it) }

    fun toTicket(dbTicket: DbTicket) = Ticket().also {
        val timeFrame = timeCalculator.format(dbTicket.time)
        it.timeFrame = timeFrame.toString()
        it.screenshot = dbTicket.screenshot
        it.timestamp = dbTicket.time
        it.title = dbTicket.title
        it.type = dbTicket.type
    }

    fun toDbTickets(apiTickets: List<ApiTicket>) = apiTickets.map { toDbTicket(it) }
}
