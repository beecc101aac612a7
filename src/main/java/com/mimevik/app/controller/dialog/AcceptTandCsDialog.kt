/*
 * Shows a non-cancellable terms-and-conditions dialog whose accept button's enabled state follows
 * the checkbox. The init block links the checkbox to the button and builds the agreement sentence.
 * The sentence gets a tappable terms link when one is found for the brand and the stored country
 * code. Pressing the button reports acceptance to the listener and then dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.widget.CheckBox
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import storage.StorageProvider

/**
 * Dialog for accepting T&Cs
 * */
class AcceptTandCsDialog(
        activity: HomeActivity,
        callback: AcceptListener,
        dismissCallback : () -> Unit
) : BaseDialog(activity, dismissCallback) {

    override val screen get() = Analytics.Screen.DIALOG_ACCEPT_T_AND_C
    val listener : AcceptListener

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        listener = callback

        // The checkbox id comes from the Lokalise SDK resources
        val checkbox = findViewById<CheckBox>(com.mimevik.app.celebrityfitness.R.id.checkbox)

        // Each toggle sets the button's enabled flag to the new checked value; before the first
        // toggle the button keeps whatever state it already had.
        checkbox?.setOnCheckedChangeListener { _, checked ->
            findViewById<AnimatedButton>(R.id.dialogButton)?.isEnabled = checked
        }

        val context = context

        val termsAndConditions = context.getString(R.string.terms_and_conditions)

        val agreeSentence = context.getString(R.string.by_ticking_agree_to_terms_and_use_brand, context.getString(R.string.brandname))

        val brand = context.getString(R.string.brand)

        // The stored country code and the brand string together pick the terms link below.
        val countryCode = StorageProvider.userStorage.getCountryCode(getContext())

        val checkBoxText = findViewById<TextView>(R.id.tvCheckBoxText)

        if (checkBoxText != null) {
            val label = SpannableString(agreeSentence)

            val link = SettingManager.getTermsAndConditionsLink(
                    context,
                    brand,
                    countryCode
            )

            // With no link the sentence is still shown, only as plain text without a tappable
            // part.
            if (link != null){
                // Tapping the marked terms text starts an ACTION_VIEW intent for the link parsed
                // as a Uri, so another app opens it.
                UiUtils.setClickableSpan(
                        label,
                        termsAndConditions,
                        findViewById(R.id.tvCheckBoxText),
                        { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
                )
            }

            checkBoxText.text = label
        }

        val dialogButton = findViewById<AnimatedButton>(R.id.dialogButton)

        if (dialogButton != null) {
            kotlin.jvm.internal.k_2.S0(dialogButton) {
                // The listener is told first and the dialog dismisses afterwards, so the callback
                // receives a dialog that is still showing.
                listener.onAccepted(this)
                dismiss()
            }
        }

        // The back button and touches outside the dialog do not close it.
        setCancelable(false)
    }

    override fun inflateLayout(){
        setContentView(R.layout.dialog_accept_t_and_cs)
    }

    /**
     * Listener interface for accepting
     * */
    interface AcceptListener {
        fun onAccepted(dialog : AcceptTandCsDialog)
    }
}
