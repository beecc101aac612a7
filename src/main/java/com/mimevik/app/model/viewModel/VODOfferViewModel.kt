/*
 * Holds one VOD offer for display: title, price, recurrency and subtitle strings, an image
 * resource id and a mutable selected flag, each read from the JSON key named in its annotation.
 */
package com.mimevik.app.model.viewModel

import com.google.gson.annotations.SerializedName as c_2

data class VODOfferViewModel(
    @field:c_2("title")
    val title: String,
    @field:c_2("price")
    val price: String,
    @field:c_2("recurrency")
    val recurrency: String,
    @field:c_2("subtitle")
    val subtitle: String,
    @field:c_2("selected")
    var selected: Boolean,
    @field:c_2("imageId")
    val imageId: Int,
) {
    /**
     * Every price defaults to null, so a price absent from the source stays null.
     */
    data class VODPricingModel(
        @field:c_2("full_access_pro_plus_price")
        val fullAccessProPlusPrice: Double? = null,
        @field:c_2("full_access_pro_price")
        val fullAccessProPrice: Double? = null,
        @field:c_2("limited_access_pro_plus_price")
        val limitedAccessProPlusPrice: Double? = null,
        @field:c_2("limited_access_pro_price")
        val limitedAccessProPrice: Double? = null,
    )
}
