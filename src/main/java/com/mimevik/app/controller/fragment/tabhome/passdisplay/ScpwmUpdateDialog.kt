package com.mimevik.app.controller.fragment.tabhome.passdisplay

import android.widget.ImageButton
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialogUpdateUserOnErrorTypeToken
import com.mimevik.app.controller.dialog.taxidentificationpassport.TaxIdentificationPassportDialogViewModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.SelfValidateTextInputLayout
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.Validation
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.util.volley.VolleyUtil
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.internal.k_2

/**
 * Dialog that saves a senior citizen / PWD (SCPWD) number on the user, the same way the passport
 * dialog saves a passport number. onResult gets 1 once the update returns a user, and 2 when the
 * close button is pressed.
 */
class ScpwmUpdateDialog(
    val activity: FragmentActivity,
    val onResult: (Int) -> Unit,
    dismissCallback: () -> Unit
) : BaseDialog(activity, dismissCallback) {

    override val screen: Analytics.Screen? = null

    override val dialogWidth: Int
        get() = -1

    // Built for this dialog only, so its results never reach another dialog's observers.
    private val viewModel: TaxIdentificationPassportDialogViewModel? = activity.application?.let { application ->
        TaxIdentificationPassportDialogViewModel(
            application,
            VolleySingleton.getInstance(application).requestQueue,
            activity.resources
        ).also { viewModel ->
            viewModel.updateUserResult.observe(activity) { user -> user?.let { onResult(1) } }
            viewModel.updateUserError.observe(activity) { error ->
                error?.let {
                    VolleyUtil.handleError(
                        activity, it, null, false, false,
                        TaxIdentificationPassportDialogUpdateUserOnErrorTypeToken().type,
                    )
                }
            }
        }
    }

    init {
        k_2.S0(findViewById<ImageButton>(R.id.closeButton)) {
            onResult(2)
        }
        k_2.S0(findViewById<AnimatedButton>(R.id.continueButton)) {
            submitScpwdNumber()
        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_scpwd_update)
    }

    override fun dismiss() {
        super.dismiss()
        viewModel?.updateUserResult?.removeObservers(activity)
        viewModel?.updateUserError?.removeObservers(activity)
    }

    /**
     * The update is sent only when the field is not blank; the UserModel carries the number alone.
     */
    fun submitScpwdNumber() {
        if (findViewById<SelfValidateTextInputLayout>(R.id.scpwdLayout)!!.validate(
                context.getString(R.string.form_error_required),
                Validation.notBlankValidator
            )) {
            viewModel?.updateUser(
                activity = activity,
                userModel = UserModel(
                    scpwdNumber = findViewById<TextInputEditText>(R.id.scpwdInput)!!.text.toString()
                )
            )
        }
    }
}
