/*
 * Applies a stored initial state to the drop-in bottom sheet when its dialog appears. On show, it
 * finds the design_bottom_sheet frame and takes its BottomSheetBehavior. It then reads the
 * fragment's private dialogInitViewState by reflection and sets that as the behavior's state. If
 * the frame is missing, it only logs a warning under the tag from e_2.
 */
package com.adyen.checkout.dropin.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mimevik.app.celebrityfitness.R
import kotlin.jvm.internal.k_2

class d_2(a: BottomSheetDialog, @JvmField val b: DropInBottomSheetDialogFragment) : DialogInterface.OnShowListener {
    @JvmField
    val a: Dialog = a

    override fun onShow(dialogInterface: DialogInterface?) {
        val bottomSheetInternal =
                (this.a as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheetInternal != null) {
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            // The field is read at show time, not at construction, so any value assigned before
            // the dialog appears is the one applied.
            val initialState = DropInBottomSheetDialogFragment::class.java.getDeclaredField("dialogInitViewState").apply { isAccessible = true }.getInt(this.b)
            // skipCollapsed is set only for state 3, and before the state is applied.
            if (initialState == 3) {
                behavior.skipCollapsed = true
            }
            behavior.state = initialState
        } else {
            k_2.T(e_2.a, "Failed to set BottomSheetBehavior.")
        }
    }
}
