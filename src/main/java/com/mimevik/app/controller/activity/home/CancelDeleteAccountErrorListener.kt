/*
 * Reports a failed Volley request on the HomeActivity as a DialogWithOKButton, using the given
 * title and button text with the error's message as its body.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.DialogWithOKButton

class CancelDeleteAccountErrorListener(
    val activity: HomeActivity,
    val errorTitle: String,
    val dialogTitleButton: String
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        DialogWithOKButton(
            activity, errorTitle, error.message, dialogTitleButton, CancelDeleteAccountNoOp, CancelDeleteAccountRefresh(activity)
        ).show()
    }
}
