/*
 * Handles a finished cancellation. For a purchasable class whose fragment still has an activity,
 * it builds a Bundle of currency, tax, price, country, club name and a time string and passes it
 * with "refund_class" to k_2.b1. It then shows the cancelled message.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle
import androidx.activity.r
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.c_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.util.UiUtils
import kotlin.jvm.internal.k_2

internal class CancellationRefundAction(
    private val model: ClassModel,
    private val fragment: ClassDetailsFragment,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        if (model.isPurchasable) {
            val currentActivity = fragment.activity
            if (currentActivity != null) {
                // A missing start time becomes 0L, so the time string is still built.
                val timeStart = model.timeStart ?: 0L
                val timeClass = r.U0(currentActivity, model.club?.timezone, timeStart)
                val params = Bundle()
                params.putString("currency", fragment.activity?.let { UiUtils.getCurrencyCode(it, model.countryCode) })
                // Missing tax or price are sent as 0.0 rather than left out.
                params.putDouble("tax", model.quote?.taxAmount ?: 0.0)
                params.putDouble("value", model.srp ?: 0.0)
                params.putString("country_code", model.countryCode())
                params.putString("club_name", model.club?.name())
                params.putString("time_class", timeClass)
                k_2.b1(currentActivity, "refund_class", params)
            }
        }
        // Uses the constructor's activity, so this runs even when fragment.activity is null or the
        // class is not purchasable.
        c_2.u(activity, R.string.booking_cancelled_successfully).show()
    }
}
