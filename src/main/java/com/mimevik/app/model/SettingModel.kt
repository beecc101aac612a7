/*
 * Holds one named setting value, scoped by brand, country and club, mapped from snake_case JSON
 * keys and passable as a Serializable.
 */
package com.mimevik.app.model

import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class SettingModel(
    @JsonName("name") val key: String? = null,
    @JsonName("brand_code") val brandCode: String? = null,
    @JsonName("country_code") val countryCode: String? = null,
    @JsonName("club_id") val clubId: String? = null,
    @JsonName("value") val value: String? = null
) : Serializable {
    companion object {
        private const val serialVersionUID = 32L
    }
}
