/*
 * Generic dialog with a caller-chosen title, message and button text. Pressing the button
 * dismisses first and then invokes callback. It reports the same fixed analytics screen whatever
 * content it shows.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.S0

class DialogWithOKButton(
    context: Context,
    title: String,
    message: String?,
    buttonText: String,
    val callback: () -> Unit,
    onDismiss: (() -> Unit)?
) : BaseDialog(context, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_DELETE_ACCOUNT_CANCELLED


    init {
        findViewById<TextView>(R.id.dialogTitle)!!.setText(title)
        // message may be null; TextView.setText treats null as empty text.
        findViewById<TextView>(R.id.dialogMessage)!!.setText(message)
        findViewById<AnimatedButton>(R.id.dialogButton)!!.text = buttonText
        findViewById<AnimatedButton>(R.id.dialogButton)!!.S0 {
            // dismiss is requested before callback runs, so the callback executes after the dialog
            // has begun closing.
            dismiss()
            callback.invoke()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_with_okay_button)
    }

}
