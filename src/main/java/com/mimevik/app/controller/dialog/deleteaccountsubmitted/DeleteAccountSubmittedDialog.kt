/*
 * Builds the delete-account-submitted dialog, getting its view model from the activity through the
 * lokalise-aware factory and filling in the title and button text once. The description is
 * observed through a SwitchObserver, with the activity as owner. The stored start and stop
 * closures attach it again in onStart and detach it in onStop. Clicking the button dismisses the
 * dialog.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted

import android.content.res.Resources
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

import kotlin.jvm.internal.k_2

import app.observers.SwitchObserver

class DeleteAccountSubmittedDialog : BaseDialog {
    /**
     * Stays null when the activity has no application; the title and button then receive null
     * text.
     */
    var viewModel: DeleteAccountSubmittedDialogViewModel? = null
    private var startObserving: (() -> Unit)? = null
    private var stopObserving: (() -> Unit)? = null

    constructor(activity: FragmentActivity, onDismissCallback: () -> Unit) : super(
        activity,
        onDismissCallback
    ) {
        val application = activity.application
        if (application != null) {
            val requestQueue: RequestQueue = VolleySingleton.getInstance(
                application
            ).getRequestQueue()
            val lokaliseResources: Resources = activity.resources
            val viewModelFactory = LokaliseAwareViewModelFactory(
                application,
                requestQueue,
                lokaliseResources
            )
            // Scoped to the activity, so every dialog created on that activity gets the same view
            // model instance.
            val model = ViewModelProvider(
                activity, viewModelFactory
            ).get(DeleteAccountSubmittedDialogViewModel::class.java)

            // Observation uses the activity as owner and lasts while the dialog is started.
            val descriptionObserver = SwitchObserver(3, this)
            // Attaching here and again in onStart does no harm: LiveData ignores a repeated
            // observe of the same observer with the same owner.
            model.descriptionText.observe(activity, descriptionObserver)
            startObserving = { model.descriptionText.observe(activity, descriptionObserver) }
            stopObserving = { model.descriptionText.removeObserver(descriptionObserver) }
            viewModel = model
        }

        val titleView = findViewById<TextView>(R.id.titleTextView)
        val currentViewModel = viewModel
        titleView?.text = currentViewModel?.titleText
        val buttonTextView: TextView? = findViewById<AnimatedButton>(R.id.dialogButton)
        buttonTextView?.text = currentViewModel?.nextButtonText
        // Looked up a second time under the same id that supplied the button text view above.
        val button = findViewById<AnimatedButton>(R.id.dialogButton)
        if (button != null) {
            k_2.S0(button, DeleteAccountSubmittedInitUiAction(this))
        }
    }

    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_DELETE_ACCOUNT_SUBMITTED

    override fun onStart() {
        super.onStart()
        startObserving?.invoke()
    }

    override fun onStop() {
        stopObserving?.invoke()
        super.onStop()
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_delete_account_submitted)
    }
}
