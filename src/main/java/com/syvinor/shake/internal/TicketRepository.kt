package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Ticket
import kotlinx.coroutines.withContext

internal class TicketRepository(
    private val database: EventStore,
    private val api: ShakeApi,
    private val mapper: TicketMapper
) {

    suspend fun fetchTickets(reportToken: String) {
        withContext(kotlinx.coroutines.f0_2.b) {
            try {
                val response = api.getTickets(reportToken)
                val dbTickets = mapper.toDbTickets(response)
                dbTickets.forEach {
                    // A ticket without a screenshot throws here, so nothing is stored
                    if (it.screenshot?.let { screenshot -> kotlin.text.m_2.b0(screenshot, "screenshot_not_available", false) }!!) {
                        it.screenshot = null
                    }
                }
                database.tickets = dbTickets
            } catch (e: Exception) {
                // Silently fail
            }
        }
    }

    fun clear() {
        database.clear()
    }

    suspend fun getTickets(): List<Ticket> = withContext(kotlinx.coroutines.f0_2.b) {
        val dbTickets = database.tickets
        mapper.toTickets(dbTickets)
    }
}
