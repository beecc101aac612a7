/*
 * Shows a late-booking message with two buttons. dialogButton only dismisses. dialogButtonClose
 * runs onClose first and then dismisses. Views missing from the layout are skipped through safe
 * calls.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.S0

class LateBookingDialog(
    activity: FragmentActivity,
    message: String,
    val onClose: () -> Unit,
    onDismiss: (() -> Unit)?
) : BaseDialog(activity, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_LATE_BOOKING

    init {
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)?.setText(message)
        findViewById<AnimatedButton>(R.id.dialogButton)?.S0 {
            dismiss()
        }
        // onClose is invoked only here, so leaving through dialogButton never calls it.
        findViewById<AnimatedButton>(R.id.dialogButtonClose)?.S0 {
            onClose()
            dismiss()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_late_booking)
    }

}
