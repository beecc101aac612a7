/*
 * After the user accepts, the dialog is dismissed and the accept request is queued. acceptCallback
 * runs whether the request succeeds or fails.
 */
package com.mimevik.app.controller.activity.home

import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.dialog.AcceptTandCsDialog

class TermsAcceptedListener(
    private val activity: HomeActivity,
    private val acceptCallback: () -> Unit
) : AcceptTandCsDialog.AcceptListener {

    override fun onAccepted(dialog: AcceptTandCsDialog) {
        dialog.dismiss()

        val onAccept: () -> Unit = { acceptCallback.invoke() }

        val request = WebServiceManager.getApi().getTerms().acceptTermsAndConditions(
            activity,
            HomeCheckoutResponseListener(0, onAccept),
            ErrorResponseHandler(0, onAccept)
        )
        // Using the activity's simple name as the tag lets HomeActivity.onStop cancel this request
        // along with the activity's own requests.
        request.setTag(activity::class.java.simpleName)
        activity.getRequestQueue().add(request)
    }
}
