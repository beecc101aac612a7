/*
 * Describes one homepage carousel item: an optional resource id, a title and subtitle, three
 * visibility values and an optional carousel type.
 */
package com.mimevik.app.model.viewModel

import com.mimevik.app.model.HomeCarouselTypeEnum
import java.io.Serializable
import com.google.gson.annotations.SerializedName as JsonName

data class HomeCarouselViewModel(
    @JsonName("resource_id") val resourceId: Int? = null,
    @JsonName("title") val title: String,
    @JsonName("subtitle") val subtitle: String,
    @JsonName("titleVisibility") val titleVisibility: Int,
    @JsonName("subtitleVisibility") val subtitleVisibility: Int,
    @JsonName("learnMoreVisibility") val learnMoreVisibility: Int,
    @JsonName("homeCarouselType") val homeCarouselType: HomeCarouselTypeEnum? = null
):Serializable{
    companion object {
        /**
         * Java serialization checks this value against the one in a stream, so changing it stops
         * instances written earlier from loading.
         */
        private const val serialVersionUID = 41L
    }

}
