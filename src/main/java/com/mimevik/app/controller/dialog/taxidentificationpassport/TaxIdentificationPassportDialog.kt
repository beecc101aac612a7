/*
 * Collects a passport number in a dialog and saves it to the user through an activity-scoped view
 * model. Submitting, from the continue button's lambda or the keyboard send action, validates the
 * field, stores the text in passportNumber and asks the view model to update the user. The view
 * model's loader, result and error LiveData then drive the progress bar, report code 1 to onResult
 * on success, or hand the error to VolleyUtil. The close button's lambda reports code 2. The
 * observers are owned by the activity, so dismiss must run to detach them.
 */
package com.mimevik.app.controller.dialog.taxidentificationpassport

import android.widget.ImageButton
import androidx.core.widget.ContentLoadingProgressBar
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
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.k_2

class TaxIdentificationPassportDialog(
    val activity: FragmentActivity,
    val onResult: (TaxIdentificationPassportDialog, Int) -> Unit,
    dismissCallback: () -> Unit
) : BaseDialog(activity, dismissCallback) {

    override val screen = Analytics.Screen.DIALOG_THAI_PASSPORT_NUMBER

    override val dialogWidth: Int
        get() = -1

    /**
     * Stays null when the activity has no application; submitPassport then still validates the
     * field but sends nothing.
     */
    private var viewModel: TaxIdentificationPassportDialogViewModel? = null

    /**
     * Set by submitPassport just before the request, so the onResult handler can read the
     * submitted value; it keeps the last valid entry even if the request fails.
     */
    var passportNumber: String? = null

    private val loader: ContentLoadingProgressBar?
        get() = findViewById(R.id.loader)

    companion object {
        const val INITIAL_STATE = 0
    }

    init {
        // viewmodel initialization
        activity.application?.let { application ->

            val viewModelFactory = LokaliseAwareViewModelFactory(
                application = application,
                requestQueue = VolleySingleton.getInstance(application).requestQueue,
                r = activity.resources
            )

            // The ViewModel is scoped to the activity, so reopening the dialog in the same
            // activity reuses its LiveData. The observers use the activity as owner and are
            // removed when this dialog is dismissed.
            viewModel =
                ViewModelProvider(
                    activity, viewModelFactory
                ).get(TaxIdentificationPassportDialogViewModel::class.java)
                    ?.also { viewModel ->

                        // Show or hide loading dialog
                        viewModel.showLoader.observe(
                            activity,
                            ::handleShowLoader
                        )

                        // Update user result
                        viewModel.updateUserResult.observe(
                            activity,
                            ::handleUpdateUserResult
                        )

                        // Update user error
                        viewModel.updateUserError.observe(
                            activity,
                            ::handleUpdateUserError
                        )

                    }

        }

        // Initialize close button
        val closeButton = findViewById<ImageButton>(R.id.closeButton)
        // The lambda paired with the close button reports code 2, which lets onResult tell a close
        // apart from a successful save (code 1).
        k_2.S0(closeButton) {
            onResult(this, 2)
        }
        val continueButton = findViewById<AnimatedButton>(R.id.continueButton)
        k_2.S0(continueButton) {
            submitPassport()
        }
        findViewById<TextInputEditText>(R.id.passportInput)?.setOnEditorActionListener(
            PassportEditorActionListener(dialog = this)
        )
    }

    override fun dismiss() {
        super.dismiss()
        // removeObservers(activity) drops every observer owned by the activity on each LiveData,
        // including those of any other instance of this dialog on the same activity.
        viewModel?.showLoader?.removeObservers(activity)
        viewModel?.updateUserResult?.removeObservers(activity)
        viewModel?.updateUserError?.removeObservers(activity)
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_tax_identification_passport)
    }

    /**
     * Only 1 shows the progress bar; 0, null or any other value hides it, so the view model's
     * initial 0 opens the dialog with no loader.
     */
    private fun handleShowLoader(value: Int?) = when (value) {
        1 -> {
            this.loader?.show()
        }
        else -> {
            this.loader?.hide()
        }
    }

    private fun handleUpdateUserResult(value: UserModel?) {
        // A null user is ignored; any non-null one reports code 1, and the dialog does not dismiss
        // itself here.
        value?.let {
            onResult(this, 1)
        }
    }

    private fun handleUpdateUserError(value: VolleyError?) =
            value?.let {
                // Passes the ApiErrorResponse type captured by the token along with the error; a
                // null error does nothing.
                VolleyUtil.handleError(
                    activity, value, null, false, false,
                    TaxIdentificationPassportDialogUpdateUserOnErrorTypeToken().type,
                )
            }

    fun submitPassport() {
        // The !! calls throw if the layout lacks passportLayout or passportInput; when validate
        // returns false, nothing is stored or sent.
        if (findViewById<SelfValidateTextInputLayout>(
                R.id.passportLayout
            )!!.validate(
                context.getString(R.string.form_error_invalid_passport),
                Validation.passportValidator
            )) {
            passportNumber = findViewById<TextInputEditText>(
                R.id.passportInput
            )!!.text.toString()
            // Only passportNumber is passed to the UserModel constructor, so any other fields take
            // its defaults.
            viewModel?.updateUser(
                activity = activity,
                userModel = UserModel(
                    passportNumber = passportNumber
                )
            )
        }
    }
}
