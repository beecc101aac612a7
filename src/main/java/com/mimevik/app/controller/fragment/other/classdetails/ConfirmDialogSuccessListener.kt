package com.mimevik.app.controller.fragment.other.classdetails

import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import android.app.Dialog as DismissableDialog
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

/**
 * Success listener that hides the loading bar, dismisses the dialog and invokes
 * the provided success action with the two ids and the type.
 */
class ConfirmDialogSuccessListener(private val fragment: ClassDetailsFragment, private val dialog: DismissableDialog, private val onSuccessAction: (Int, Int, String) -> Unit, private val classId: Int, private val sessionId: Int, private val type: String) : Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {
        // Safe calls skip the loading bar once the fragment's view is gone, instead of throwing.
        fragment.view?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
        dialog.dismiss()
        // Runs only after the dialog is dismissed, with the ids and type fixed when the listener
        // was built.
        onSuccessAction.invoke(classId, sessionId, type)
    }

}
