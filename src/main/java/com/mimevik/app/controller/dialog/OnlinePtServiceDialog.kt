/*
 * Dialog describing an online PT service by name, with a button that only dismisses. The message
 * first tries l0 with a key built from the brand string and serviceName as the argument. When that
 * returns null, it falls back to the generic app_pt_app_news_description formatted with
 * serviceName.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.l0

class OnlinePtServiceDialog(
    context: Context,
    serviceName: String,
    onDismiss: () -> Unit
) : BaseDialog(context, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_ONLINE_PT_SERVICE

    init {
        findViewById<AnimatedButton>(R.id.dialogButton)
            ?.setOnClickListener { _ -> dismiss() }
        val brand = context.getString(R.string.brand)
        findViewById<TextView>(R.id.dialogMessage)?.run {
            // The key is the fixed prefix followed directly by the value of R.string.brand, so the
            // text varies by brand only where this call returns non-null.
            text = this@OnlinePtServiceDialog.context.resources.l0(
                "app_pt_app_news_description_$brand",
                arrayOf(serviceName)
            ) ?: this@OnlinePtServiceDialog.context.getString(R.string.app_pt_app_news_description, serviceName)
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_online_pt_service)
    }
}
