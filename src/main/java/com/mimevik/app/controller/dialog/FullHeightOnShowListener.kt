/*
 * Makes the sheet as tall as the screen when it is shown. It sets the root view's height to the
 * display height in pixels and then expands the sheet. Nothing is resized if there is no R.id.root
 * view.
 */
package com.mimevik.app.controller.dialog

import android.content.DialogInterface
import android.view.View
import com.mimevik.app.celebrityfitness.R

class FullHeightOnShowListener (val dialog: BaseDialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        dialog.findViewById<View>(R.id.root)?.apply {
            val params = layoutParams
            params.height = dialog.context.resources.displayMetrics.heightPixels
            layoutParams = params
        }

        dialog.behavior.state = 3
    }
}
