/*
 * Screen for changing the user's password. onCreateView gets a fragment-scoped
 * MoreTabUpdatePasswordViewModel through LokaliseAwareViewModelFactory and subscribes to its
 * LiveData. onViewCreated fills in the texts and wires the back and continue buttons, and
 * onViewStateRestored attaches text, focus and editor listeners to the three password fields.
 * Input flows from the fields into the view model's listeners, and the view model answers through
 * per-field error messages, a loader count, request errors and a success value. The viewModel
 * field must be set in onCreateView before the later callbacks read it; if it stays null, those
 * steps quietly do nothing.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword

import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import android.widget.Toast
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.k_2

class MoreTabUpdatePasswordFragment : BackableNamedFragment() {

    /**
     * Null until onCreateView runs, and stays null if the fragment has no activity or application
     * at that point; every reader uses safe calls.
     */
    var viewModel: MoreTabUpdatePasswordViewModel? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_UPDATE_PASSWORD

    /* Create Views */

    @Suppress("RedundantNullableReturnType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory = LokaliseAwareViewModelFactory(application, requestQueue, this.resources)

            // Scoped to this fragment, so the same instance and its LiveData values outlive view
            // re-creation and configuration changes.
            val viewModel = ViewModelProvider(this, viewModelFactory)[MoreTabUpdatePasswordViewModel::class.java]

            with(viewModel) {
                // Request failures arrive as a VolleyError, which is the type toast takes; a null
                // value means there is nothing to report and is skipped.
                updatePasswordError.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { message ->
                    if (message == null) {
                        return@Observer
                    }
                    toast(message)
                })
                // Each field-error observer follows one pattern: clear the error, then show the
                // new message only if the field lacks focus, so the user never sees an error under
                // a field they are typing in. Views are looked up through the activity, so nothing
                // happens if the fragment is detached or the input view is not found.
                oldPasswordFieldError.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { message ->
                    val activity = activity ?: return@Observer

                    val autoCompleteTextEditText =
                        activity.findViewById<TextInputEditText>(R.id.oldPasswordInput)
                    val label = activity.findViewById<TextInputLayout>(R.id.oldPasswordLayout)
                    val textInputEditText = autoCompleteTextEditText ?: return@Observer
                    val hasTextFocus = textInputEditText.hasFocus()

                    // Turning the error off first removes any earlier message, so a focused field
                    // ends up showing none.
                    label.isErrorEnabled = false
                    if (!hasTextFocus) {
                        label.error = message
                        label.isErrorEnabled = true
                    }

                })
                // Same clear-then-show handling as the old password field, applied to the new
                // password input.
                newPasswordFieldError.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { message ->
                    val activity = activity ?: return@Observer

                    val autoCompleteTextEditText =
                        activity.findViewById<TextInputEditText>(R.id.newPasswordInput)
                    val label = activity.findViewById<TextInputLayout>(R.id.newPasswordLayout)
                    val textInputEditText = autoCompleteTextEditText ?: return@Observer
                    val hasTextFocus = textInputEditText.hasFocus()

                    label.isErrorEnabled = false
                    if (!hasTextFocus) {
                        label.error = message
                        label.isErrorEnabled = true
                    }

                })
                // Same handling again for the confirmation field.
                confirmNewPasswordFieldError.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { message ->
                    val activity = activity ?: return@Observer

                    val autoCompleteTextEditText =
                        activity.findViewById<TextInputEditText>(R.id.confirmNewPasswordInput)
                    val label = activity.findViewById<TextInputLayout>(R.id.confirmNewPasswordLayout)
                    val textInputEditText = autoCompleteTextEditText ?: return@Observer
                    val hasTextFocus = textInputEditText.hasFocus()

                    label.isErrorEnabled = false
                    if (!hasTextFocus) {
                        label.error = message
                        label.isErrorEnabled = true
                    }

                })
                // The value is a count, not a flag: 1 or 2 shows the loader, and only 0 or below
                // hides it.
                showLoader.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { showLoader ->
                    if (showLoader > 0) {
                        this@MoreTabUpdatePasswordFragment.showLoader()
                    } else {
                        this@MoreTabUpdatePasswordFragment.hideLoader()
                    }
                })
                continueButtonEnabled.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { })
                // The payload is not used beyond the null check; any non-null value opens the
                // success dialog.
                updatedPasswordSuccess.observe(this@MoreTabUpdatePasswordFragment.viewLifecycleOwner, Observer { email ->
                    if (email == null) {
                        return@Observer
                    }

                    val activity = activity ?: return@Observer

                    val alertDialog = AlertDialog.Builder(activity)
                        .setMessage(this@MoreTabUpdatePasswordFragment.resources.getString(R.string.app_more_password_update_success_message))
                        .setPositiveButton(R.string.app_more_password_update_success_positive_button) { dialog, _ ->
                            dialog.dismiss()
                            // Pressing the button closes the dialog and then leaves this screen
                            // through the activity's back dispatcher.
                            activity.onBackPressedDispatcher.onBackPressed()
                        }
                        .setCancelable(true)
                        .create()

                    // Any dismissal clears the value: the button, or back or an outside tap, since
                    // the dialog is cancelable. Because null is skipped above, the dialog does not
                    // reappear when the LiveData is observed again, for example after the view is
                    // re-created.
                    alertDialog.setOnDismissListener {
                        viewModel.updatedPasswordSuccess.value = null
                    }
                    alertDialog.show()
                })
            }

            // Stored only after every observer is registered; onViewCreated and
            // onViewStateRestored read this field.
            this.viewModel = viewModel
        }

        val homeActivityViewModel =
            ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java]

        homeActivityViewModel.configChanged.observe(this.viewLifecycleOwner, Observer { configChanged ->
            configChanged ?: return@Observer
        })

        return inflater.inflate(R.layout.fragment_more_tab_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Texts come from the view model's resource lookups; with a null viewModel the views
        // receive null text and hints.
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = this.viewModel?.toolbarTitle
        view.findViewById<TextInputLayout>(R.id.oldPasswordLayout)?.hint = this.viewModel?.oldPasswordFieldHint
        view.findViewById<TextInputLayout>(R.id.newPasswordLayout)?.hint = this.viewModel?.newPasswordFieldHint
        view.findViewById<TextInputLayout>(R.id.confirmNewPasswordLayout)?.hint = this.viewModel?.confirmNewPasswordFieldHint
        view.findViewById<AnimatedButton>(R.id.continueButton)?.text = this.viewModel?.continueButtonText
        view.findViewById<ImageButton>(R.id.backButton)?.let { backButton ->
            k_2.S0(backButton) {
                this.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        view.findViewById<AnimatedButton>(R.id.continueButton)?.let { continueButton ->
            k_2.S0(continueButton) {
                // Continue only hands off to the view model; progress, errors and success return
                // through the observers from onCreateView.
                this.viewModel?.doUpdatePassword()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val viewModel: MoreTabUpdatePasswordViewModel = this.viewModel ?: return

        // Listeners are attached here, after the platform has restored each field's contents, so
        // the restore itself does not pass through the watchers. Non-empty restored text is then
        // replayed by hand: into the change listener and as a focus-lost call. The view model then
        // sees the same state as if the user had typed and left the field.
        this.view
            ?.findViewById<TextInputEditText>(R.id.oldPasswordInput)
            ?.let { oldPasswordInputTextInputEditText ->
                oldPasswordInputTextInputEditText.addTextChangedListener(EditableChangeWatcher(viewModel.oldPasswordFieldChangeListener))
                oldPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.oldPasswordFieldChangeListener(it) }
                oldPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.oldPasswordFieldFocusChangeListener.onFocusChange(oldPasswordInputTextInputEditText, false) }
                // Installed after the manual focus-lost call, which hands the view model's
                // listener the field view directly.
                oldPasswordInputTextInputEditText.onFocusChangeListener = viewModel.oldPasswordFieldFocusChangeListener
            }

        // The new and confirmation fields repeat the same sequence, each with its own watcher
        // class.
        this.view
            ?.findViewById<TextInputEditText>(R.id.newPasswordInput)
            ?.let { newPasswordInputTextInputEditText ->
                newPasswordInputTextInputEditText.addTextChangedListener(EditableChangeWatcherTwo(viewModel.newPasswordFieldChangeListener))
                newPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.newPasswordFieldChangeListener(it) }
                newPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.newPasswordFieldFocusChangeListener.onFocusChange(newPasswordInputTextInputEditText, false) }
                newPasswordInputTextInputEditText.onFocusChangeListener = viewModel.newPasswordFieldFocusChangeListener
            }

        this.view
            ?.findViewById<TextInputEditText>(R.id.confirmNewPasswordInput)
            ?.let { confirmNewPasswordInputTextInputEditText ->
                confirmNewPasswordInputTextInputEditText.addTextChangedListener(EditableChangeWatcherThree(viewModel.confirmNewPasswordFieldChangeListener))
                confirmNewPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.confirmNewPasswordFieldChangeListener(it) }
                confirmNewPasswordInputTextInputEditText.text?.takeIf { it.isNotEmpty() }?.let { viewModel.confirmNewPasswordFieldFocusChangeListener.onFocusChange(confirmNewPasswordInputTextInputEditText, false) }
                confirmNewPasswordInputTextInputEditText.onFocusChangeListener = viewModel.confirmNewPasswordFieldFocusChangeListener

                // Editor actions from the keyboard on this last field are handled by the view
                // model.
                confirmNewPasswordInputTextInputEditText.setOnEditorActionListener(viewModel.confirmPasswordFieldEditorActionListener)
            }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    /**
     * getLoader comes from the base fragment; if it returns null, visibility is left unchanged.
     */
    fun showLoader() {
        getLoader()?.visibility = View.VISIBLE
    }

    fun hideLoader() {
        getLoader()?.visibility = View.GONE
    }

    /**
     * Returns without showing anything when the fragment is not attached to a context.
     */
    fun toast(error: VolleyError) {
        val context = context ?: return
        // VolleyUtil turns the error into an error view model, given the type from
        // MoreTabUpdatePasswordFragmentOnErrorTypeToken, and only its errorMessage is shown.
        val message = VolleyUtil.buildErrorViewModel(context, error, MoreTabUpdatePasswordFragmentOnErrorTypeToken().type).errorMessage
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
