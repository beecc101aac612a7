/*
 * Builds a confirm-cancel bottom sheet whose title, message and confirm label come from the
 * caller. The views are looked up in init, after BaseDialog has already inflated
 * dialog_cancel_booking.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class CancelBookingDialog(activity: FragmentActivity, title: String?, msg: String, buttonText: String?, val onConfirm: () -> Unit, onDismissCallback: () -> Unit) : BaseDialog(activity, onDismissCallback) {
    init {
        findViewById<TextView>(R.id.titleTextView)!!.text = title
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)!!.text = msg
        findViewById<AnimatedButton>(R.id.dialogButton)!!.text = buttonText
        // onConfirm runs before dismiss, so it executes while the dialog is still showing. The
        // close button below only dismisses.
        kotlin.jvm.internal.k_2.S0(findViewById<AnimatedButton>(R.id.dialogButton)) {
            onConfirm()
            dismiss()
        }
        kotlin.jvm.internal.k_2.S0(findViewById<AnimatedButton>(R.id.dialogButtonClose)) { dismiss() }
    }

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_CANCEL_BOOKING

    override fun inflateLayout() {
        setContentView(R.layout.dialog_cancel_booking)
    }

}
