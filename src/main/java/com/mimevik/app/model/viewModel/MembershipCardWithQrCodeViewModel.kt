/*
 * Wraps a membership card together with an optional QR code image by passing each property of an
 * existing card into the parent constructor.
 */
package com.mimevik.app.model.viewModel

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName as JsonName

/**
 * Values are copied once at construction, so later changes to the source card's selected flag do
 * not show here; qrCodeImage is null when omitted.
 */
open class MembershipCardWithQrCodeViewModel(
    membershipCardViewModel: MembershipCardViewModel,
    @field:JsonName("qrCodeImage")
    val qrCodeImage: Drawable? = null
) :
    MembershipCardViewModel(
        membershipCardViewModel.name,
        membershipCardViewModel.membershipIconDrawable,
        membershipCardViewModel.membershipIdValue,
        membershipCardViewModel.brandCode,
        membershipCardViewModel.selected,
        membershipCardViewModel.membershipCountryValue
    )
