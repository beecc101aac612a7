/*
 * Adds a storage key and an optional dismiss action to a homepage message, so callers can drop
 * messages already marked as dismissed.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName as JsonName
import storage.StorageProvider

class DismissibleHomepageMessageViewModel(
    @JsonName("messageName") val messageName : String,
    @JsonName("dismissActionType") val dismissActionType : HomepageMessageTypeEnum? = null,
    text : String,
    iconId: Int?,
    actionType: HomepageMessageTypeEnum? = null,
) : HomepageMessageViewModel(text, iconId, actionType) {

    // Returns null when a flag stored under messageName marks this message as dismissed.
    fun nullIfDismissed(context: Context) : DismissibleHomepageMessageViewModel? {
        // A failed read is printed and treated as not dismissed, and a stored value that is not a
        // Boolean also becomes null, so only a stored true hides the message.
        var isHidden = try {
            val type = object : TypeToken<Boolean>() {}.type
            StorageProvider.get(context, messageName, type) as? Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return if (isHidden == true) null else this
    }
}
