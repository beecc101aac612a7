/*
 * Tells the user that a purchase is still pending and identifies itself with the purchase-pending
 * analytics screen. Its single button only dismisses the dialog.
 */
package com.mimevik.app.controller.dialog

import android.app.Activity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

/**
 * Dialog telling the user that their purchase is still pending.
 * */
class PurchasePendingInfoDialog(
        context: Activity,
        dismissCallback : () -> Unit
) : BaseDialog(context, dismissCallback){
    override val screen get() = Analytics.Screen.DIALOG_PURCHASE_PENDING_INFO

    init {
        val dialogButton = findViewById<AnimatedButton>(R.id.dialogButton)

        // A handler is attached only when the layout contains dialogButton.
        if (dialogButton != null) {
            kotlin.jvm.internal.k_2.S0(dialogButton) {
                dismiss()
            }
        }
    }

    override fun inflateLayout(){
        setContentView(R.layout.dialog_purchase_pending_info)
    }
}
