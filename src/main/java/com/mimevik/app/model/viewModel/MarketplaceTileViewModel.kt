/*
 * Describes a marketplace tile and its display state, and decides whether its popup should run.
 * The seen check reads one fixed key that every tile shares, not one key per popup name.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import androidx.navigation.fragment.c_2
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName as JsonName
import storage.StorageProvider

data class MarketplaceTileViewModel(
    @JsonName("resource_id") val resourceId: Int? = null,
    @JsonName("name") val name: String,
    @JsonName("tileType") val tileType: TileType = TileType.AVAILABLE,
    @JsonName("popupName") val dialogName : String? = null,
    @JsonName("actionType") val actionType : HomeMarketPlaceTypeEnum? = null
) {
    enum class TileType {
        @JsonName("available")
        AVAILABLE,
        @JsonName("coming_soon")
        COMING_SOON,
        @JsonName("upgrade")
        UPGRADE,
        @JsonName("hidden")
        HIDDEN,
    }

    // Runs the popup action only if no popup has been seen yet, then stores that one was seen.
    fun openPopupOnce(context: Context, index: Int, popupAction: (HomeMarketPlaceTypeEnum) -> Unit) : Boolean {
        // dialogName is read from the JSON key popupName; when it is null the tile has no popup
        // and the method returns false at once.
        if (this.dialogName != null) {
            // A failed read or a value that is not a Boolean yields null, which compares unequal
            // to true and so counts as not yet shown.
            val shownAtLeastOnce =
                try {
                    val type = object : TypeToken<Boolean>() {}.type
                    StorageProvider.get(context, "has_first_seen_popup", type) as? Boolean
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } == true

            if (!shownAtLeastOnce) {
                // With no actionType nothing runs, nothing is written, and the method returns
                // false even though the popup was never shown.
                actionType?.let {
                    popupAction(it)
                    c_2.w(context, true, "has_first_seen_popup")
                    return true
                }
            }
        }
        return false
    }

}
