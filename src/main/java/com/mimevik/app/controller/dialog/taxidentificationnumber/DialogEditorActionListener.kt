package com.mimevik.app.controller.dialog.taxidentificationnumber

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Submits the entered TIN when the keyboard's send action is pressed.
 */
internal class DialogEditorActionListener(
		private val dialog: TaxIdentificationNumberDialog,
) : TextView.OnEditorActionListener {
	/**
	 * Returns true only for the send action, consuming it; other actions fall through to default
	 * handling.
	 */
	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		return if (actionId == EditorInfo.IME_ACTION_SEND) {
			dialog.submitTin()
			true
		} else {
			false
		}
	}
}
