/*
 * Mutable ticket record: ID defaults to "0", other string fields to null.
 */
package com.syvinor.shake.internal

internal data class DbTicket(
    // ticket ID
    var id: String = "0",
    var screenshot: String? = null,
    var time: String? = null,
    var title: String? = null,
    // ticket type
    var type: String? = null,
)
