package com.adyen.checkout.dropin.ui.stored

import android.content.DialogInterface

// Triggers the fragment's dismiss button, then closes the dialog.
class g_2(@JvmField val a: PreselectedStoredPaymentMethodFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Reuses the dismiss button's own click handling instead of repeating it here.
        a.binding.content.dismissButton.performClick()
        dialog.dismiss()
    }
}
