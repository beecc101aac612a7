/*
 * Shows a confirmation dialog before account deletion. Its texts come from an activity-scoped view
 * model, and the description follows the live grace duration. The confirm button's handler runs
 * onConfirm and then dismisses the dialog. The close button's handler only dismisses. The
 * description observer is attached while the dialog is started and detached in onStop.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class ConfirmDeleteAccountDialog(
        activity: FragmentActivity,
        val onConfirm: () -> Unit,
        dismissCallback: () -> Unit
) : BaseDialog(activity, dismissCallback) {
    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_DELETE_ACCOUNT_CONFIRMATION

    override fun inflateLayout() {
        setContentView(R.layout.dialog_confirm_delete_account)
    }

    var viewModel: ConfirmDeleteAccountDialogViewModel? = null

    /**
     * The activity is kept as the lifecycle owner for observing again in onStart, because the
     * constructor parameter is not a property.
     */
    private val observerOwner: FragmentActivity = activity

    /**
     * A single fixed observer instance, so removeObserver in onStop matches the observer passed to
     * observe.
     */
    private val descriptionObserver = Observer<CharSequence?> { findViewById<TextView>(R.id.descriptionText)?.text = it }

    override fun onStart() {
        super.onStart()
        viewModel?.descriptionText?.observe(observerOwner, descriptionObserver)
    }

    override fun onStop() {
        // The observer is detached before super.onStop, so no further description updates reach
        // the views once the dialog stops.
        viewModel?.descriptionText?.removeObserver(descriptionObserver)
        super.onStop()
    }

    /**
     * Activity-scoped view model. The description observer follows the activity's lifecycle while
     * the dialog is shown and refreshes the text whenever the grace duration changes.
     */
    init {
        activity.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory =
                    LokaliseAwareViewModelFactory(application, requestQueue, activity.resources)
            viewModel = ViewModelProvider(activity, viewModelFactory)
                    .get(ConfirmDeleteAccountDialogViewModel::class.java)
                    .also { vm ->
                        vm.descriptionText.observe(activity, descriptionObserver)
                    }
        }

        findViewById<TextView>(R.id.titleTextView)?.text = viewModel?.titleText
        findViewById<AnimatedButton>(R.id.dialogButton)?.text = viewModel?.nextButtonText
        findViewById<AnimatedButton>(R.id.dialogButtonClose)?.text = viewModel?.cancelButtonText
        findViewById<AnimatedButton>(R.id.dialogButton)?.let { button ->
            k_2.S0(button) {
                // onConfirm runs before dismiss, so the caller's action starts even though the
                // dialog closes right after.
                onConfirm()

                // Exit
                this.dismiss()
            }
        }
        findViewById<AnimatedButton>(R.id.dialogButtonClose)?.let { button ->
            k_2.S0(button) {
                // Exit
                this.dismiss()
            }
        }
    }
}
