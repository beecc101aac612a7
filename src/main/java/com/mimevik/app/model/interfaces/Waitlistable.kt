package com.mimevik.app.model.interfaces

import java.io.Serializable

/**
 * Implemented by objects that can be added to a waitlist.
 */
interface Waitlistable : Serializable {

    /** [BookingTentativeModel] of this [Waitlistable]. */
    val waitlist: BookingTentativeModel?

    /** @return The waitlist position, or -1 if there is none. */
    fun waitlistPosition(): Int = waitlist?.position ?: -1
}
