/*
 * Shows a caller-supplied message asking to confirm daily pass usage. The single button invokes
 * onConfirm and then dismisses, and the optional onDismiss is handed to BaseDialog.
 */
package com.mimevik.app.controller.dialog

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class ConfirmDailyPassUsageDialog(
    activity: FragmentActivity,
    message: String,
    val onConfirm: () -> Unit,
    onDismiss: (() -> Unit)?
) : BaseDialog(activity, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_DAILY_PASS_ATTEND_CONFIRMATION

    init {
        // The non-null assertions mean the dialog_confirm_daily_pass_usage layout must contain
        // both the message view and the dialog button. Otherwise construction throws a
        // NullPointerException.
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)!!.setText(message)
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_confirm_daily_pass_usage)
    }
}
