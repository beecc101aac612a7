package com.adyen.checkout.dropin.ui.stored

import android.content.DialogInterface

// Cancels the removal: slides the stored method's item back over its remove button, then closes the dialog.
class g_2(@JvmField val a: PreselectedStoredPaymentMethodFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The item stays in the list; only its swiped-open state is undone.
        (PreselectedStoredPaymentMethodFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(a) as com.adyen.checkout.dropin.databinding.FragmentStoredPaymentMethodBinding).storedPaymentMethodItem.root.collapseUnderlay()
        dialog.dismiss()
    }
}
