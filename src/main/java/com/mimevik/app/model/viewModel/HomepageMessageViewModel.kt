/*
 * Models a homepage message made of text, an optional icon id and an optional action type.
 */
package com.mimevik.app.model.viewModel

import com.mimevik.app.model.HomepageMessageTypeEnum
import com.google.gson.annotations.SerializedName as JsonName

open class HomepageMessageViewModel(
    @JsonName("text") val text: String,
    @JsonName("iconId") val iconId : Int?,
    @JsonName("actionType") val actionType : HomepageMessageTypeEnum? = null
) {
    /**
     * Copies the three fields into a new instance keyed by messageName, and that instance's
     * nullIfDismissed later reads the same key.
     */
    fun toDismissible(messageName : String, dismissActionType: HomepageMessageTypeEnum?) : DismissibleHomepageMessageViewModel {
        return DismissibleHomepageMessageViewModel(messageName, dismissActionType, text, iconId, actionType)
    }
}
