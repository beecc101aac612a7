/*
 * Confirmation dialog that shows a caller-supplied message. Its single button runs onConfirm and
 * then dismisses the dialog. The optional onDismiss is handed on to BaseDialog.
 */
package com.mimevik.app.controller.dialog

import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.S0

class ConfirmClassUsageDialog(
    activity: FragmentActivity,
    message: String,
    val onConfirm: () -> Unit,
    onDismiss: (() -> Unit)?
) : BaseDialog(activity, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_CLASS_ATTEND_CONFIRMATION

    init {
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)!!.setText(message)
        // onConfirm runs before dismiss, so the callback executes while the dialog is still
        // showing.
        findViewById<AnimatedButton>(R.id.dialogButton)!!.S0 {
            onConfirm()
            dismiss()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_confirm_class_usage)
    }

}
