/*
 * Shows one of two short message dialogs, chosen by variant. DEFAULT_VALUE (0) gives the
 * QR-code-relocated layout, and any other value gives the VOD layout with a description that
 * includes the brand name. The layout, the button setup and the analytics screen all branch on the
 * same variant, and the OK button in each layout just dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

/**
 * Alert Dialog for holding short messages with an ok button
 * */
class RelocatedOrVodDialog(private val variant : Int, context: Context, dismissCallback : () -> Unit)
    : BaseDialog(context, dismissCallback) {
    /**
     * Only 1 maps to the VOD screen; 0 and every other value map to the relocated screen.
     */
    override val screen: Analytics.Screen get() {
        val result = when(variant){
            DEFAULT_VALUE -> Analytics.Screen.DIALOG_QR_CODE_RELOCATED
            1 -> Analytics.Screen.DIALOG_VOD
            else -> Analytics.Screen.DIALOG_QR_CODE_RELOCATED
        }

        return result
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        setupButtons()
    }

    override fun inflateLayout(){
        when(variant){
            DEFAULT_VALUE -> setContentView(R.layout.dialog_qr_code_relocated)
            else -> setContentView(R.layout.dialog_vod)
        }
    }

    /**
     * Looks up views in the layout the variant chose, so a non-zero variant expects dialogMessage
     * and dialogButton; any view that is missing is skipped.
     */
    fun setupButtons(){
        when(variant){
            DEFAULT_VALUE -> {
                val dialogButton = findViewById<AnimatedButton>(R.id.dialogButton)

                dialogButton?.setOnClickListener {
                    dismiss()
                }
            }
            else -> {
                val message = findViewById<TextView>(R.id.dialogMessage)
                // The brand name is filled into the vod_popup_description format when the dialog
                // is built.
                message?.text = context.getString(
                    R.string.vod_popup_description,
                    context.getString(R.string.brandname)
                )

                val dialogButton = findViewById<AnimatedButton>(R.id.dialogButton)

                dialogButton?.setOnClickListener {
                    dismiss()
                }
            }
        }
    }
}
