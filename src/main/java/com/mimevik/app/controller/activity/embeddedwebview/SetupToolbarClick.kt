/*
 * Click handler that finishes the given activity, whichever view was clicked.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.view.View

class SetupToolbarClick(private val activity: BaseEmbeddedWebviewActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.finish()
    }

}
