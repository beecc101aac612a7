/*
 * Carries the cancellation terms for a booking and turns them into the confirmation text shown to
 * the user. getMessage checks three cases in order: first a fee with a date, then a no-show flag
 * with its date, and finally neither, where the Bookable's paid state decides. Date strings go to
 * d_2.F with the pattern yyyy-MM-dd HH:mm:ss. A non-null result is formatted through r.Y0 as MMM
 * d, yyyy HH:mm in the bookable's time zone. The fee is formatted by UiUtils with the bookable's
 * country code.
 */
package com.mimevik.app.model

import android.content.Context
import androidx.activity.r
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.util.UiUtils
import java.io.Serializable
import kotlin.jvm.internal.d_2
import com.google.gson.annotations.SerializedName as c_2

data class CancellationDataModel(
    @c_2("fee") val fee: Double? = null,
    @c_2("date") val date: String? = null,
    @c_2("no_show") val isNoShow: Boolean? = null,
    @c_2("no_show_date") val noShowDate: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID = 33L
    }

    fun getMessage(context: Context, bookable: Bookable): String {
        // Fee and date must both be present; a fee with no date falls through to the no-show
        // check.
        return if (fee != null && date != null) {
            // cancellation with a known fee
            val date = d_2.F(date, "yyyy-MM-dd HH:mm:ss")
            val timeZone = bookable.timeZone(context)
            // A null result leaves the date empty, so the fee message still shows, only with a
            // blank date.
            val dateString = if(date != null) r.Y0("MMM d, yyyy HH:mm", timeZone, context, false).format(date) else ""
            val feeString = UiUtils.formatPrice(context, fee, bookable.countryCode())
            // Only a fee above zero uses the with-fee text; a fee of 0.0 gives the no-fee text,
            // which carries just the date.
            if (fee > 0) context.getString(R.string.booking_cancel_confirmation_with_refund_with_fee, dateString, feeString)
            else context.getString(R.string.booking_cancel_confirmation_with_refund_no_fee, dateString)
        } else if (isNoShow != null && noShowDate != null) {
            // cancellation decided by the no-show date
            val date = d_2.F(noShowDate, "yyyy-MM-dd HH:mm:ss")
            val timeZone = bookable.timeZone(context)
            val dateString = if(date != null) r.Y0("MMM d, yyyy HH:mm", timeZone, context, false).format(date) else ""
            // The no-show text takes no date, so dateString is used only when isNoShow is false.
            if(isNoShow == true) context.getString(R.string.booking_cancel_confirmation_with_no_show)
            else context.getString(R.string.booking_cancel_confirmation_before_no_show, dateString)
        } else {
            // With neither fee nor no-show data, the text depends only on whether the booking was
            // paid for.
            if (bookable.wasPaidFor()) context.getString(R.string.booking_cancel_confirmation_no_refund)
            else context.getString(R.string.booking_cancel_confirmation_free)
        }
    }

}
