/*
 * Holds a club id and instructor id, mapped from JSON by Gson; both default to null when absent.
 */
package com.mimevik.app.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as c_2

data class BookingSummaryModel(
    @c_2("club_id") var clubId: Int? = null,
    @c_2("instructor_id")
    var instructorId: Int? = null
):
    Serializable {
        companion object {
            /**
             * An explicit serial version stops Java serialization from computing one from the
             * class shape.
             */
            private const val serialVersionUID = 25L
        }
    }
