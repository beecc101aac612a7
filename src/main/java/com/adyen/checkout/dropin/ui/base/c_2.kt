package com.adyen.checkout.dropin.ui.base

import android.content.DialogInterface
import android.view.KeyEvent

class c_2(@JvmField val a: DropInBottomSheetDialogFragment) : DialogInterface.OnKeyListener {
    // back key released
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
        if ((keyCode == 4) && (event!!.getAction() == 1)) {
            // onBackPressed's result is returned on back release; key-down and other keys return false.
            this.a.onBackPressed()
        } else
            false
}
