/*
 * Shows a permission message with accept and refuse buttons and reports the outcome to a
 * PermissionListener. Accepting sets a flag, calls onAccept and then dismisses. Refusing, or
 * closing the dialog any other way, leads to notifyDismissed, which calls onResult(false) only
 * when the flag is still unset.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.PermissionRequestCallback
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

internal class PermissionDialog(context: Context, message: String, listener: PermissionRequestCallback, onDismissCallback: () -> Unit) : BaseDialog(context, onDismissCallback){

    companion object {
        const val ZERO = 0
    }

    interface PermissionListener {
        fun onAccept()
        fun onResult(accepted:Boolean)
    }

    val listener: PermissionListener = listener

    /**
     * Stays false unless the accept button was pressed. notifyDismissed reads it to decide whether
     * to report a refusal.
     */
    var accepted: Boolean = false

    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_PERMISSION_ANDROID

    init {
        // The !! calls throw if the layout lacks any of these three ids.
        findViewById<TextView>(R.id.tvMessage)!!.text = message

        findViewById<AnimatedButton>(R.id.acceptButton)!!.setOnClickListener {
            // The flag is set before dismiss so that notifyDismissed, running on dismissal, sees
            // the acceptance and skips the refusal.
            accepted = true
            listener.onAccept()
            dismiss()
        }

        findViewById<AnimatedButton>(R.id.refuseButton)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun notifyDismissed() {
        super.notifyDismissed()
        // Closing the dialog without accepting reports a refusal
        if (!accepted)
            listener.onResult(false)
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_permission)
    }
}
