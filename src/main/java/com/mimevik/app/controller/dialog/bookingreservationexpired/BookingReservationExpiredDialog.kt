/*
 * Shows a notice that a booking reservation has expired, with a title, a message and one button
 * that closes it. Its texts come from a BookingReservationExpiredDialogViewModel obtained through
 * a ViewModelProvider scoped to the hosting activity.
 */
package com.mimevik.app.controller.dialog.bookingreservationexpired

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

class BookingReservationExpiredDialog(
    activity: FragmentActivity,
    onDismiss: () -> Unit
) : BaseDialog(activity, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_BOOKING_RESERVATION_EXPIRED
    /**
     * Stays null when the activity has no application. The three texts are then set to null, which
     * a TextView shows as empty.
     */
    var viewModel: BookingReservationExpiredDialogViewModel? = null

    init {
        // Because the provider uses the activity as its owner, dialogs shown from the same
        // activity share one view model instance while that activity's store lives.
        activity.application?.let { application ->
            viewModel = ViewModelProvider(
                activity,
                LokaliseAwareViewModelFactory(
                    application,
                    VolleySingleton.getInstance(application).requestQueue,
                    activity.resources
                )
            )[BookingReservationExpiredDialogViewModel::class.java]
        }
        findViewById<TextView>(R.id.titleTextView)?.text = viewModel?.titleText
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)?.text = viewModel?.descriptionText
        findViewById<AnimatedButton>(R.id.dialogButton)?.text = viewModel?.nextButtonText
        // The same button's text is set just above, so this lookup only adds the click handling
        // that dismisses the dialog.
        findViewById<AnimatedButton>(R.id.dialogButton)?.let { button ->
            kotlin.jvm.internal.k_2.S0(button) { dismiss() }
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_booking_reservation_expired)

    }

}
