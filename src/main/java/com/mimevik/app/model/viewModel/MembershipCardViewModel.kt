/*
 * Holds the display data for one membership card, with each property mapped to a JSON key through
 * Gson's SerializedName, imported here as JsonName.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName as JsonName

/**
 * Only selected is a var, so it can change after construction; the class is open so other card
 * types can extend it.
 */
open class MembershipCardViewModel(
    @field:JsonName("name")
    val name: String?,
    @field:JsonName("membershipIconDrawable")
    val membershipIconDrawable: Drawable?,
    @field:JsonName("membershipIdValue")
    val membershipIdValue: String,
    @field:JsonName("brandCode")
    val brandCode: String,
    @field:JsonName("selected")
    var selected: Boolean,
    @field:JsonName("membershipCountryValue")
    val membershipCountryValue: String
)
