/*
 * Expands the bottom sheet as soon as its dialog is shown, because state 3 is
 * BottomSheetBehavior's expanded state.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface

class ExpandOnShowListener(val dialog: BaseDialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.behavior.state = 3
    }

}
