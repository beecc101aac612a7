/*
 * One header notification for the web page. Its JSON keys equal the property names.
 */
package com.mimevik.app.util

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class ReactHeaderNotification(
    @JsonName("title") val title: String,
    @JsonName("type") val type: String,
    @JsonName("canBeDismissed") val canBeDismissed: Boolean,
    @JsonName("hasMessageBeenDismissed") val hasMessageBeenDismissed: Boolean = false
) : Serializable {
    companion object {
        /**
         * A fixed version id keeps stored objects loadable across builds with compatible fields.
         */
        private const val serialVersionUID: Long = 1
    }
}
