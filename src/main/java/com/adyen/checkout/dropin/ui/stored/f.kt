package com.adyen.checkout.dropin.ui.stored

import android.content.DialogInterface
import com.adyen.checkout.components.model.paymentmethods.StoredPaymentMethod

// Asks the view model to remove the fragment's stored payment method, then closes the dialog.
class f(@JvmField val a: PreselectedStoredPaymentMethodFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the id is copied into a fresh object, so the view model receives no other fields of
        // the stored method.
        val storedPaymentMethod = StoredPaymentMethod()
        storedPaymentMethod.id = (PreselectedStoredPaymentMethodFragment::class.java.getDeclaredField("storedPaymentMethod").apply { isAccessible = true }.get(a) as StoredPaymentMethod).id
        a.protocol.removeStoredPaymentMethod(storedPaymentMethod)
        dialog.dismiss()
    }
}
