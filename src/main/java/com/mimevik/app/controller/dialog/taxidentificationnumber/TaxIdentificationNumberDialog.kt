/*
 * Shows a dialog where the user enters a tax identification number and reports the outcome through
 * resultCallback as an integer code. The codes are 0 after the user update succeeds, 1 for the
 * no-TIN button, and 2 for the close button or back press. Submitting validates the input, then
 * hands a UserModel to an activity-scoped view model, whose updateUserResult event triggers the 0
 * callback. The observers are registered against the activity's lifecycle, so dismiss has to
 * remove them.
 */
package com.mimevik.app.controller.dialog.taxidentificationnumber

import android.widget.ImageButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.Validation
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.k_2

class TaxIdentificationNumberDialog(
		val activity: FragmentActivity,
		val resultCallback: (TaxIdentificationNumberDialog, Int) -> Unit,
		dismissCallback: (() -> Unit)?
): BaseDialog(activity, dismissCallback) {
	/**
	 * Null when the activity has no application; in that case submitTin still validates but sends
	 * nothing. The view model is scoped to the activity, so later dialogs on the same activity
	 * share this instance.
	 */
	private var viewModel: TaxIdentificationNumberDialogViewModel? = activity.application?.let { app ->
		ViewModelProvider(activity, LokaliseAwareViewModelFactory(
				app,
				VolleySingleton.getInstance(app).requestQueue,
				activity.resources,
		))
				.get(TaxIdentificationNumberDialogViewModel::class.java)
				.apply {
					showLoader.observe(activity,  { showLoader(it) })
					// The updated UserModel passed to this observer is ignored; only the success
					// code 0 is reported.
					updateUserResult.observe(activity) {
						resultCallback(
								this@TaxIdentificationNumberDialog,
								0,
						)
					}
					updateUserError.observe(activity,  { updateUserError(it) })
				}
	}

	override val screen = Analytics.Screen.DIALOG_THAI_TAX_NUMBER

	var tinText: String? = null

	private fun showLoader(count: Int) {
	}

	private fun updateUserError(error: VolleyError?) {
	}

	init {
		k_2.S0(findViewById<ImageButton>(R.id.closeButton)) { resultCallback(this, 2) }

		k_2.S0(findViewById<AnimatedButton>(R.id.continueButton)) { submitTin() }
		findViewById<TextInputEditText>(R.id.tinInput)?.setOnEditorActionListener(
			DialogEditorActionListener(this),
		)
		k_2.S0(findViewById<AnimatedButton>(R.id.noTinButton)) { resultCallback(this, 1) }
	}

	override val dialogWidth: Int get() = -1

	/**
	 * The observers were registered against the activity, not the dialog, and their lambdas
	 * capture this dialog. Without removal they would keep the dialog referenced, and a new dialog
	 * would add a second set of observers on the shared view model.
	 */
	override fun dismiss() {
		super.dismiss()
		viewModel?.showLoader?.removeObservers(activity)
		viewModel?.updateUserResult?.removeObservers(activity)
		viewModel?.updateUserError?.removeObservers(activity)
	}

	override fun inflateLayout() {
		setContentView(R.layout.dialog_tax_identification_number)
	}

	fun submitTin() {
		// Both tinLayout and tinInput must exist in the layout, or the !! throws. Nothing is read
		// or sent unless validation passes.
		if (findViewById<SelfValidateTextInputLayout>(R.id.tinLayout)!!.validate(context.getString(R.string.form_error_invalid_tin), Validation.isValidTin)) {
			tinText = findViewById<TextInputEditText>(R.id.tinInput)!!.text.toString()

			viewModel?.updateUser(activity, UserModel(taxNumber = tinText))
		}
	}

	override fun onBackPressed() {
		resultCallback(this, 2)
	}
}
