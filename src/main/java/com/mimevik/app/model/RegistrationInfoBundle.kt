/*
 * Carries the four non-null registration values, serialized under keys identical to the property
 * names.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RegistrationInfoBundle(
    @SerializedName("email")
    val email: String,
    @SerializedName("brandCode")
    val brandCode: String,
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("returnUrl")
    val returnUrl: String,
) : Serializable {
    companion object {
        private const val serialVersionUID = 39L
    }
}
