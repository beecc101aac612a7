/*
 * Holds two nullable, mutable marketing consent flags read by Gson; the fixed serialVersionUID
 * pins its Java serialization version.
 */
package com.mimevik.app.model

import java.io.Serializable

import com.google.gson.annotations.SerializedName as JsonName

data class NotificationPreferencesModel(
        @JsonName("marketing_from_brand") var marketingFromBrand: Boolean? = null,
        @JsonName("marketing_third_party") var marketingThirdParty: Boolean? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 13L
    }
}
