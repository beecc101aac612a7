/*
 * Handles Volley success responses in one of two ways, chosen by type. Type 0 runs next when the
 * response data is exactly true. Otherwise it shows an AcceptTandCsDialog on the HomeActivity,
 * whose accept listener receives next. Other types lower the CanInteractWithIdpImpl loading count
 * through o_2.c and report success with Unit.
 */
package com.mimevik.app.controller.activity.home

import androidx.emoji2.text.o_2
import com.android.volley.Response
import com.mimevik.app.controller.dialog.AcceptTandCsDialog
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse

class HomeTermsResponseListener(val type: Int, val arg1: Any?, val arg2: Any?) : Response.Listener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (type) {
            0 -> {
                val activity = arg1 as HomeActivity
                val next = arg2 as () -> Unit
                val responseWrapper = response as ApiResponse<*>

                // Only a Boolean true in data skips the dialog; null, false or any other value
                // shows it. If the activity is finishing, the else branch runs next instead.
                if (responseWrapper.data != true && !activity.isFinishing) {
                    // If a dialog is already active, nothing happens and next is not called here.
                    if (activity.activeDialog == null) {
                        val dialog = AcceptTandCsDialog(
                            activity, TermsAcceptedListener(activity, next), TermsDismissedAction(activity)
                        )
                        dialog.show()
                        // The dialog is recorded in activeDialog, so a later response will not
                        // open a second one over it.
                        activity.activeDialog = dialog
                    }
                } else {
                    next()
                }
            }
            else -> {
                val service = arg1 as CanInteractWithIdpImpl
                val callbacks = arg2 as RequestCallbacks<Unit>
                response as IdpApiResponse<*>?

                o_2.c(service.loading.value, -1, service.loading)
                callbacks.onSuccess(Unit)
            }
        }
    }
}
