/*
 * Error dialog that fills its title, message, debug subtitle and button from an ApiErrorViewModel,
 * and dismisses itself when the button is clicked. It passes an empty lambda to BaseDialog and
 * reports no analytics screen.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.volley.VolleyUtil

class ApiErrorDialog(context:Context, viewModel: VolleyUtil.ApiErrorViewModel):BaseDialog(context, { }) {

    override val screen: Analytics.Screen? get() = null

    override fun inflateLayout() {
        setContentView(R.layout.dialog_api_error)
    }

    // The init block runs after BaseDialog's constructor, so the views are looked up in the layout
    // set by inflateLayout. The title and button fall back to string resources when the view model
    // gives null.
    init {
        findViewById<TextView>(R.id.dialogTitle)?.text = viewModel.errorTitle
            ?: context.getString(R.string.app_api_error_dialog_title)
        findViewById<TextView>(R.id.dialogMessage)?.text = viewModel.errorMessage

        // The subtitle holds the error source and subtitle text. Its text is always set, but it is
        // visible only in a debug environment.
        findViewById<TextView>(R.id.dialogSubTitle)?.visibility = if (AppEnv.env.isDebug()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.dialogSubTitle)?.text = "[Source: ${viewModel.errorSource}] [Message: ${viewModel.errorSubtitle}]"

        findViewById<AnimatedButton>(R.id.dialogButton)?.text = viewModel.errorButtonMessage
            ?: context.getString(R.string.app_api_error_dialog_button_ok)

        findViewById<AnimatedButton>(R.id.dialogButton)?.let { button ->
            kotlin.jvm.internal.k_2.S0(button) { dismiss() }
        }
    }

}
