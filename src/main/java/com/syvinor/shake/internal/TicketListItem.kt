package com.syvinor.shake.internal

internal class TicketListItem(
    val title: String,
    val subtitle: String,
    val time: String,
    val tag: String?,
    identifier: Int = (time + title).hashCode(),
    override val viewType: Int = 8,
) : ListItem(identifier)
