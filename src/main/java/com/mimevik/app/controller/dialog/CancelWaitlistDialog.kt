/*
 * Shows the cancel-waitlist dialog, whose single button runs the optional onCancel callback and
 * then closes the dialog; dismissal handling comes from BaseDialog.
 */
package com.mimevik.app.controller.dialog

import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class CancelWaitlistDialog(
    activity: FragmentActivity?,
    val onCancel: (() -> Unit)?,
    dismissCallback: (() -> Unit)?
) : BaseDialog(activity, dismissCallback) {

    init {
        // The non-null assertion requires dialogButton to be in the content view by the time this
        // init runs, and onCancel fires before the dialog is dismissed.
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }

    override val screen get() = Analytics.Screen.DIALOG_CANCEL_WAITLIST
    override fun inflateLayout() = setContentView(R.layout.dialog_cancel_waitlist)
}
