/*
 * Tells the user which waitlist spot they were given. The spot number i is formatted by
 * UiUtils.withOrdinalSuffix and inserted into the dialog title.
 */
package com.mimevik.app.controller.dialog

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils

class WaitlistAssignmentDialog(i: Int, activity: FragmentActivity, onDismissCallback: () -> Unit) : BaseDialog(activity, onDismissCallback) {
    init {
        // The same spotText is used twice: once to format the title and once to locate the part of
        // it that gets styled.
        val spotText = UiUtils.withOrdinalSuffix(i)
        context.getString(R.string.app_waitlist_assignment_dialog_title, spotText).let {
            val customColor = androidx.core.content.ContextCompat.getColor(context, R.color.quaternary)
            // The SpannableString of the whole title is passed to UiUtils.bold together with
            // spotText and a span in the quaternary color.
            findViewById<TextView>(R.id.dialogTitle)?.text = SpannableString(it).apply {
                UiUtils.bold(this, spotText,
                    ForegroundColorSpan(customColor))
            }
        }

        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener(com.adyen.checkout.dropin.ui.component.i_2(2, this))
    }


    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_WAITLIST_ASSIGNMENT

    override fun inflateLayout() {
        setContentView(R.layout.dialog_waitlist_assignment)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
