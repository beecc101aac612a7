package com.mimevik.app.controller.dialog

import android.view.View
import kotlin.math.min

class SheetHeightRunnable(val dialog: BaseDialog, val root: View) : Runnable {
    override fun run() {
        // The sheet wraps its content but never exceeds 90% of the screen height
        val totalHeight = dialog.context.resources.displayMetrics.heightPixels
        // For example, a 2000 px screen gives an 1800 px cap. A root measured at 1200 px keeps
        // 1200, and one at 2500 px is cut to 1800.
        val maxHeight = totalHeight.times(0.9).toInt()
        val newSize = min(maxHeight, root.measuredHeight)
        root.apply {
            val params = layoutParams
            params.height = newSize
            layoutParams = params
        }
        dialog.behavior.state = 3
    }
}
