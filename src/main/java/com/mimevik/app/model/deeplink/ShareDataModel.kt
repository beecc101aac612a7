/*
 * Holds a share record read from JSON: each field is matched to its key through the aliased
 * SerializedName and is nullable with a null default, so a key missing from the JSON leaves that
 * field null.
 */
package com.mimevik.app.model.deeplink

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class ShareDataModel (
        @JsonName("id") val id: Int? = null,
        @JsonName("user_id") val user_id: Int? = null,
        @JsonName("brand_code") val brandCode: String? = null,
        @JsonName("country_code") val countryCode: String? = null,
        @JsonName("platform") val platform: String? = null,
        @JsonName("payload") val payload: String? = null,
        @JsonName("code") val code: String? = null,
        @JsonName("type") val type: String? = null
) : Serializable {
    companion object {
        /**
         * A fixed version ID lets Java serialization read back stored instances; changing it makes
         * them unreadable.
         */
        private const val serialVersionUID = 18L
    }
}
