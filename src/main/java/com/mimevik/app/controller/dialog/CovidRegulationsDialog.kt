/*
 * Informational dialog that fills its title and message from string resources and offers two
 * buttons. One opens a form link through ACTION_VIEW; the other dismisses. Every view lookup uses
 * a safe call, so a layout missing any of these views simply leaves that part unset instead of
 * failing.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.S0

class CovidRegulationsDialog(
    context: Context,
    onDismiss: (() -> Unit)?
) : BaseDialog(context, onDismiss) {

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_COVID_REGULATIONS

    init {
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title)?.run {
            text = this@CovidRegulationsDialog.context.getString(R.string.app_news_tile_covid_title)
        }
        findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)?.run {
            // The description resource is formatted with the brand name string as its single
            // argument.
            text = this@CovidRegulationsDialog.context.getString(
                R.string.app_news_tile_covid_description,
                this@CovidRegulationsDialog.context.getString(R.string.brandname)
            )
        }
        findViewById<AnimatedButton>(R.id.formButton)?.S0 {
            // The link text comes from a string resource. Pressing this button does not dismiss
            // the dialog, so it stays open behind the opened viewer.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_news_tile_covid_form_link))))
        }
        findViewById<AnimatedButton>(R.id.dialogButton)?.S0 {
            dismiss()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_covid_regulations)
    }
}
