/*
 * Loads tickets from ShakeApi on the IO dispatcher, maps them for storage, clears marked
 * screenshots and replaces the stored list. getTickets later maps that stored list back for
 * display.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.Ticket
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class TicketRepository(
    private val database: EventStore,
    private val api: ShakeApi,
    private val mapper: TicketMapper
) {

    suspend fun fetchTickets(reportToken: String) {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                // The continuation is handed straight to the API call, which suspends until the
                // response arrives.
                val response = suspendCoroutineUninterceptedOrReturn<List<ApiTicket>> { api.fetchTickets(reportToken, true, it) }
                val dbTickets = mapper.toDbTickets(response)
                dbTickets.forEach {
                    // A ticket without a screenshot keeps its null
                    if (it.screenshot?.let { screenshot -> screenshot.contains("screenshot_not_available", false) } == true) {
                        it.screenshot = null
                    }
                }
                // The stored list is replaced as a whole. Any exception above is swallowed, which
                // leaves the old list in place.
                database.attachments = dbTickets
            } catch (e: Exception) {
                // Silently fail
            }
        }
    }

    fun clear() {
        database.clear()
    }

    /**
     * This only reads what fetchTickets last stored and makes no network call.
     */
    suspend fun getTickets(): List<Ticket> = withContext(kotlinx.coroutines.Dispatchers.IO) {
        val dbTickets = database.attachments
        mapper.toTickets(dbTickets)
    }
}
