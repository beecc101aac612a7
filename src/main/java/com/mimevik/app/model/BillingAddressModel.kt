/*
 * Holds one billing address whose nullable fields map by Gson to the shown JSON keys, and joins
 * its location parts into a single display line.
 */
package com.mimevik.app.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as c_2

data class BillingAddressModel(
        @c_2("id")
        var id: Int? = null,
        @c_2("user_id")
        var userId: Int? = null,
        @c_2("type")
        var type: String? = null,
        @c_2("is_default")
        var default: Boolean? = null,
        @c_2("first_name")
        var firstName: String? = null,
        @c_2("last_name")
        var lastName: String? = null,
        @c_2("company")
        var company: String? = null,
        @c_2("street_1")
        var street_1: String? = null,
        @c_2("street_2")
        var street_2: String? = null,
        @c_2("city")
        var city: String? = null,
        @c_2("postcode")
        var postcode: String? = null,
        @c_2("state")
        var state: String? = null,
        @c_2("country")
        var country: String? = null,
        @c_2("latitude")
        var latitude: Double? = null,
        @c_2("longitude")
        val longitude: Double? = null)
    : Serializable {

    companion object {
        /**
         * Java serialization compares this id when reading, so changing it makes instances written
         * earlier fail to deserialize.
         */
        private const val serialVersionUID = 18L
    }

    /**
     * Skips only null parts and leaves out names, company and coordinates; e.g. street_1 "1 Main
     * St", city "Berlin", country "DE", rest null, gives "1 Main St, Berlin, DE".
     */
    fun getFormattedAddress(): String {
        return listOfNotNull(
                street_1,
                street_2,
                postcode,
                city,
                state,
                country
        ).joinToString(", ")
    }

}
