/*
 * Supplies the expired-reservation dialog's title, description and button label. Each string is
 * read once from the passed Resources when the view model is built.
 */
package com.mimevik.app.controller.dialog.bookingreservationexpired

import android.app.Application
import android.content.res.Resources
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel

class BookingReservationExpiredDialogViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {
    /**
     * These are vals, so a change in resources after construction does not update them while this
     * instance lives.
     */
    val titleText: String = r.getString(R.string.app_booking_reservation_expired_dialog_title)
    val descriptionText: String = r.getString(R.string.app_booking_reservation_expired_dialog_description)
    val nextButtonText: String = r.getString(R.string.app_booking_reservation_expired_dialog_confirm_button)
}
