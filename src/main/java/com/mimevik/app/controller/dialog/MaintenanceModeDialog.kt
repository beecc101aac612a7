/*
 * Non-cancelable maintenance notice that sets a process-wide flag, readable through isActive, for
 * as long as it is shown. init sets the flag. Both notifyDismissed and window detachment clear it.
 * The user leaves through the dialog button, which dismisses.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class MaintenanceModeDialog(context: Context, onDismissCallback: () -> Unit)
    : BaseDialog(context, onDismissCallback) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_MAINTENANCE_MODE

    override val defaultState: Int get() {
        return -1
    }

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(DismissClickListener())
        // The back button and taps outside the dialog do not close it.
        setCancelable(false)
        MaintenanceModeFlag.active = true
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_maintenance_mode)
    }

    override fun notifyDismissed() {
        // Cleared before calling super, so the flag is already false while BaseDialog handles the
        // dismissal.
        MaintenanceModeFlag.active = false
        super.notifyDismissed()
    }

    /**
     * Also cleared here, so the flag resets even if the window goes away without notifyDismissed
     * being called.
     */
    override fun onDetachedFromWindow() {
        MaintenanceModeFlag.active = false
        super.onDetachedFromWindow()
    }

    inner class DismissClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            dismiss()
        }
    }

    /**
     * A single global boolean rather than per-instance state. If two of these dialogs exist,
     * closing either one clears the flag for both.
     */
    object MaintenanceModeFlag {

        var active = false

    }

    companion object {
        val isActive: Boolean
            get() = MaintenanceModeFlag.active
    }
}
