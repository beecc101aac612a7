/*
 * One marketplace entry, mapped by Gson through the JsonName alias and storable with Java
 * serialization.
 */
package com.mimevik.app.util

import com.google.gson.annotations.SerializedName as JsonName
import java.io.Serializable

data class MarketPlaceItem(
    @JsonName("id") val id: Int,
    @JsonName("title") val title: String,
    @JsonName("icon") val icon: Boolean,
    @JsonName("isActive") val isActive: Boolean
) : Serializable {
    companion object {
        /**
         * A fixed version id keeps serialized items readable while the fields stay compatible.
         */
        private const val serialVersionUID: Long = 1
    }
}
