/*
 * Shows the fixed waitlist assignment rules layout, with one button that only dismisses the
 * dialog.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class WaitlistAssignmentRulesDialog(context: Activity, dismissCallback: (() -> Unit)?)
    : BaseDialog(context, dismissCallback) {

    init {
        // The safe call leaves the button without a handler if dialogButton is absent from the
        // layout.
        findViewById<AnimatedButton>(R.id.dialogButton)
            ?.setOnClickListener { dismiss() }
    }

    override val screen get() = Analytics.Screen.DIALOG_WAITLIST_ASSIGNMENT_RULES
    override fun inflateLayout() = setContentView(R.layout.dialog_waitlist_assignment_rules)
}
