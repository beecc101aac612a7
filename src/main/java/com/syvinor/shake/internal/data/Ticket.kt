/*
 * Groups a ticket's optional string fields, each null until set.
 */
package com.syvinor.shake.internal.data

data class Ticket(
    var screenshot: String? = null,
    var timeFrame: String? = null,
    var timestamp: String? = null,
    var title: String? = null,
    var type: String? = null
)
