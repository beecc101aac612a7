/*
 * Turns stored reports into tickets. Each ticket's time label comes from the reported time,
 * formatted by the injected formatter.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.data.Ticket

internal class ReportToTicketMapper(private val timeCalculator: RelativeTimeFormatter) {

    fun toTicket(report: ShakeReport): Ticket {
        val timeFrame = timeCalculator.format(report.issueReportedTime)
        return Ticket().apply {
            screenshot = report.localScreenshot
            // The time label is stored as the formatter result's string form.
            this.timeFrame = timeFrame.toString()
            timestamp = report.issueReportedTime
            title = report.title
            // Every mapped ticket gets an empty type.
            type = ""
        }
    }

    fun toTickets(reports: List<ShakeReport>): List<Ticket> {
        return reports.map { toTicket(it) }
    }
}
