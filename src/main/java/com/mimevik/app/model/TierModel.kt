/*
 * Describes a tier by id, name, ordering position and swipe-up and swipe-down integer values,
 * mapped from snake_case JSON keys and Serializable.
 */
package com.mimevik.app.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class TierModel(
    @JsonName("id") val id: Int? = null,
    @JsonName("name") val name: String? = null,
    @JsonName("swipe_down") val swipeDown: Int? = null,
    @JsonName("swipe_up") val swipeUp: Int? = null,
    @JsonName("order") val order: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 36L
    }
}
