/*
 * Groups topics for a brand and country by holding their ids rather than topic objects; topicIds
 * defaults to an empty list when constructed without one.
 */
package com.mimevik.app.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class TopicGroupModel(
    @JsonName("id") val id: Int? = null,
    @JsonName("brandCode") val brandCode: String? = null,
    @JsonName("countryCode") val countryCode: String? = null,
    @JsonName("name") val name: String? = null,
    @JsonName("topics") val topicIds: List<@JvmSuppressWildcards Int> = listOf()
) : Serializable {
    companion object {
        private const val serialVersionUID = 37L
    }
}
