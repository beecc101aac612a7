/*
 * Holds a waitlist entry read from JSON by key; both fields may be null, and a null position makes
 * Waitlistable report -1.
 */
package com.mimevik.app.model.interfaces

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class BookingTentativeModel(
        @JsonName("id") val id: Int? = null,
        @JsonName("position") val position: Int? = null // Position within the waitlist
) : Serializable {
    companion object {
        /**
         * A fixed ID keeps serialized copies readable.
         */
        private const val serialVersionUID = 29L
    }
}
