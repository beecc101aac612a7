/*
 * Records an instructor rating tied to a booking, with its kind kept as a plain string.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RatingModel(
    @SerializedName("instructor_id")
    val instructorId: Int?,
    @SerializedName("booking_id")
    val bookingId: Int?,
    @SerializedName("type")
    val type: String? = null,
) : Serializable {
    companion object {
        private const val serialVersionUID = 21L
        /**
         * Names for type values; the class does not restrict type to them.
         */
        const val HEART = "heart"
        const val LIKE = "like"
        const val IGNORED = "ignored"
    }
}
