/*
 * Gson-mapped, Java-serializable reservation reply with optional reservedFor.
 */
package com.mimevik.app.model.responses

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class ReserveClassResponse(
    @JsonName("reservedFor")
    val reservedFor: Long?
) : Serializable {
    companion object {
        /**
         * A fixed version ID keeps serialized forms compatible.
         */
        private const val serialVersionUID = 42L
    }
}
