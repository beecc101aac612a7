/*
 * Holds an optional address with latitude and longitude, mapped from same-named JSON keys by Gson
 * and Java-serializable.
 */
package com.mimevik.app.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

data class GooglePlace(
    @field:c_2("address")
    val address: String? = null,
    @field:c_2("lat")
    val lat: Double? = null,
    @field:c_2("lng")
    val lng: Double? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 24
    }
}
