/*
 * Drives an update-password form by feeding each field's text into its FormValidator and working
 * out from those validators whether the form can be submitted. Text listeners pass input in, and
 * focus listeners call updateSubmitEnabled. The continue-button state is recomputed whenever the
 * pending-request count or any validator's errorMessages changes. doUpdatePassword sends the
 * request only when that state is true. The success and error callbacks undo the pending-count
 * change made before sending and set one-shot result events.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import android.app.Application
import android.content.res.Resources
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.emoji2.text.o_2

import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.Validation
import com.mimevik.app.util.FormValidator
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData

import com.android.volley.RequestQueue as g_2

class MoreTabUpdatePasswordViewModel(
        application: Application,
        private val requestQueue: g_2,
        r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    // Count of pending requests; zero means no loader is shown.
    @Suppress("RemoveExplicitTypeArguments")
    private val _showLoader = PostableLiveData<Int>().apply {
        // Starting at 0 lets the button become enabled before any request, since a null count
        // would fail the 0 == check.
        value = 0
    }
    /**
     * Set on failure from both the inline error callback and onUpdatePasswordFailed.
     */
    private val _updatePasswordError = SingleLiveEvent<VolleyError>()
    /**
     * Only ever set to true, in onUpdatePasswordSuccess.
     */
    private val _updatedPasswordSuccess = SingleLiveEvent<Boolean>()

    /**
     * The only rule here is non-empty, so the current password's format is never checked.
     */
    private val _oldPasswordValidator = FormValidator(
            listOf(
                    FormValidator.Validator(r.getString(R.string.app_validator_idp_psw_format_empty),
                            Validation.isNotEmpty
                    )
            )
    )
    private val _newPasswordValidator = FormValidator(
            listOf(
                    FormValidator.Validator(r.getString(R.string.app_validator_idp_psw_format_empty),
                            Validation.isNotEmpty
                    ),
                    FormValidator.Validator(r.getString(R.string.app_validator_idp_psw_format_not_valid),
                            Validation.isValidIdpPassword
                    )
            )
    )
    /**
     * The match rule reads the new password at check time through peekValue, so a null new input
     * never equals the String s and fails. The new field's inputAlias is also passed as an extra
     * source list.
     */
    private val _confirmNewPasswordValidator = FormValidator(
            listOf(
                    FormValidator.Validator(r.getString(R.string.app_validator_idp_psw_format_empty),
                            Validation.isNotEmpty
                    ),
                    FormValidator.Validator(r.getString(R.string.app_validator_idp_psw_format_not_valid),
                            Validation.isValidIdpPassword
                    ),
                    FormValidator.Validator(r.getString(R.string.form_error_new_passwords_dont_match),
                            { s: String -> s == _newPasswordValidator.inputAlias.peekValue() }
                    )
            ),
            listOf(_newPasswordValidator.inputAlias)
    )

    /**
     * Each source triggers a full recompute from the peeked values, and the emitted value is
     * ignored.
     */
    private val _continueButtonEnabled = MergeableLiveData<Boolean>().apply {
        addSource(_showLoader) { updateContinueButtonEnabled(this) }
        addSource(_oldPasswordValidator.errorMessages) { updateContinueButtonEnabled(this) }
        addSource(_newPasswordValidator.errorMessages) { updateContinueButtonEnabled(this) }
        addSource(_confirmNewPasswordValidator.errorMessages) { updateContinueButtonEnabled(this) }
    }

    /**
     * Resolved once from r at construction.
     */
    val toolbarTitle : String  = r.getString(R.string.update_password)
    val oldPasswordFieldHint : String = r.getString(R.string.app_more_update_password_current_password_field_hint)
    val newPasswordFieldHint : String = r.getString(R.string.app_more_update_password_new_password_field_hint)
    val confirmNewPasswordFieldHint : String = r.getString(R.string.app_more_update_password_confirm_new_password_field_hint)
    val continueButtonText: String = r.getString(R.string.app_more_update_password_continue_button_text)

    /**
     * Backing validators and events stay private, and callers get only the PeekableLiveData type.
     */
    val oldPasswordFieldError: PeekableLiveData<String> = _oldPasswordValidator.validationResult
    val newPasswordFieldError: PeekableLiveData<String> = _newPasswordValidator.validationResult
    val confirmNewPasswordFieldError: PeekableLiveData<String> =
            _confirmNewPasswordValidator.validationResult
    val showLoader: PeekableLiveData<Int> = _showLoader
    val updatePasswordError: PeekableLiveData<VolleyError> = _updatePasswordError
    val continueButtonEnabled: PeekableLiveData<Boolean> = _continueButtonEnabled
    val updatedPasswordSuccess: PeekableLiveData<Boolean> = _updatedPasswordSuccess

    /**
     * A null Editable becomes "", so missing text fails the non-empty rule just like an empty
     * field.
     */
    val oldPasswordFieldChangeListener: (Editable?) -> Unit = { newValue: Editable? ->
        _oldPasswordValidator.setInput(newValue?.toString().orEmpty())
    }
    /**
     * The lambda ignores the view, which lets doUpdatePassword call it with null.
     */
    val oldPasswordFieldFocusChangeListener: View.OnFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> _oldPasswordValidator.updateSubmitEnabled(hasFocus) }
    val newPasswordFieldChangeListener: (Editable?) -> Unit = { newValue: Editable? ->
        _newPasswordValidator.setInput(newValue?.toString().orEmpty())
    }
    val newPasswordFieldFocusChangeListener: View.OnFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> _newPasswordValidator.updateSubmitEnabled(hasFocus) }
    /**
     * Has the same shape as the EditableChangeWatcher callbacks, so it can be wrapped by one of
     * them.
     */
    val confirmNewPasswordFieldChangeListener: (Editable?) -> Unit = { newValue: Editable? ->
        _confirmNewPasswordValidator.setInput(newValue?.toString().orEmpty())
    }

    val confirmNewPasswordFieldFocusChangeListener: View.OnFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> _confirmNewPasswordValidator.updateSubmitEnabled(hasFocus) }

    /**
     * Only IME_ACTION_SEND is consumed by returning true. Other actions return false and keep
     * their default handling.
     */
    val confirmPasswordFieldEditorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Goes through the same enabled check as the button, so invalid input reveals errors
            // instead of sending.
            doUpdatePassword()
            true
        } else false
    }

    /**
     * Takes the mediator as a parameter so the companion handlers can pass a cast star-typed
     * mediator.
     */
    private fun updateContinueButtonEnabled(mediator: MergeableLiveData<Boolean>) {
        // Enabled only when nothing is pending and all three error lists are empty. A
        // list not computed yet keeps the button disabled.
        mediator.value = 0 == _showLoader.peekValue() &&
                true == _oldPasswordValidator.errorList.peekValue()?.isEmpty() &&
                true == _newPasswordValidator.errorList.peekValue()?.isEmpty() &&
                true == _confirmNewPasswordValidator.errorList.peekValue()?.isEmpty()
    }

    fun doUpdatePassword() {
        // Comparing with != true treats a not-yet-computed null the same as false.
        if (continueButtonEnabled.peekValue() != true) {
            // Dispatch focusChanged events for all fields to ensure all are validated, revealing errors
            // if any.
            oldPasswordFieldFocusChangeListener.onFocusChange(null, false)
            newPasswordFieldFocusChangeListener.onFocusChange(null, false)
            confirmNewPasswordFieldFocusChangeListener.onFocusChange(null, false)
            return
        }

        // These returns come before the loader change, so a missing input leaves the count
        // untouched.
        val oldPassword = _oldPasswordValidator.inputAlias.peekValue() ?: return
        val newPassword = _newPasswordValidator.inputAlias.peekValue() ?: return
        // Passed 1 here and -1 in each completion path, so every request that reaches the queue is
        // paired with one -1 call on success or on error.
        o_2.c(_showLoader.value, 1, _showLoader)
        // The success lambda goes through the static companion method, passing this view model
        // explicitly.
        requestQueue.add(WebServiceManager.getInstance().getIdpApi()
            .updatePassword(getApplication<Application>(), oldPassword, newPassword,
                    { response: IdpApiResponse<*> -> onUpdatePasswordSuccess(this, response) },
                    { error ->
                        o_2.c(_showLoader.value, -1, _showLoader)
                        // Follows the same steps as onUpdatePasswordFailed, but inline.
                        _updatePasswordError.value = error
                    })
            .apply { setTag(name()) })
    }

    /**
     * Repeats the error callback's steps, so each call passes -1 again.
     */
    fun onUpdatePasswordFailed(error: VolleyError) {
        o_2.c(_showLoader.value, -1, _showLoader)
        _updatePasswordError.value = error
    }

    /**
     * The four on…Changed handlers ignore their value argument and only recompute the button state
     * into the given mediator.
     */
    companion object {
        @JvmStatic
        fun onUpdatePasswordSuccess(viewModel: MoreTabUpdatePasswordViewModel, response: IdpApiResponse<*>) {
            // Reaches private members through the parameter, which a companion object is allowed
            // to do.
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            viewModel._updatedPasswordSuccess.value = true
        }

        /**
         * The cast is unchecked, so the caller must pass the Boolean mediator.
         */
        @Suppress("UNCHECKED_CAST")
        fun onConfirmPasswordValidChanged(viewModel: MoreTabUpdatePasswordViewModel, mediator: MergeableLiveData<*>, valid: Boolean?) =
            viewModel.updateContinueButtonEnabled(mediator as MergeableLiveData<Boolean>)

        @Suppress("UNCHECKED_CAST")
        fun onOldPasswordValidChanged(viewModel: MoreTabUpdatePasswordViewModel, mediator: MergeableLiveData<*>, valid: Boolean?) =
            viewModel.updateContinueButtonEnabled(mediator as MergeableLiveData<Boolean>)

        @Suppress("UNCHECKED_CAST")
        fun onNewPasswordValidChanged(viewModel: MoreTabUpdatePasswordViewModel, mediator: MergeableLiveData<*>, valid: Boolean?) =
            viewModel.updateContinueButtonEnabled(mediator as MergeableLiveData<Boolean>)

        @Suppress("UNCHECKED_CAST")
        fun onShowLoaderChanged(viewModel: MoreTabUpdatePasswordViewModel, mediator: MergeableLiveData<*>, loader: Int?) =
            viewModel.updateContinueButtonEnabled(mediator as MergeableLiveData<Boolean>)
    }
}
