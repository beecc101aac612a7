/*
 * Handles Volley errors where the three argument slots mean different things for each type. Type 0
 * expects a HomeActivity, a String title and a String button label, and shows the error message in
 * a DialogWithOKButton with RestoreAccountNoOp and RestoreAccountRefresh as its actions. Any other
 * type expects a MoreTabNotificationViewModel, a UserModel and the ApplicationClass, and passes
 * them with the error to onUpdatePreferenceError.
 */
package com.mimevik.app.controller.activity.home

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.dialog.DialogWithOKButton
import com.mimevik.app.controller.fragment.tabmore.notification.MoreTabNotificationViewModel
import com.mimevik.app.ApplicationClass
import com.mimevik.app.model.UserModel
import java.io.Serializable

/**
 * Unlike the other listeners here, type comes last. arg2 is typed Serializable, so both the title
 * String and the UserModel travel through it.
 */
class HomeErrorListener(val arg1: Any?, val arg2: Serializable?, val arg3: Any?, val type: Int) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        when (type) {
            0 -> {
                val activity = arg1 as HomeActivity
                val errorTitle = arg2 as String
                val dialogTitleButton = arg3 as String
                DialogWithOKButton(
                    activity,
                    errorTitle,
                    error!!.message,
                    dialogTitleButton,
                    RestoreAccountNoOp,
                    RestoreAccountRefresh(activity)
                ).show()
            }
            else -> {
                val viewModel = arg1 as MoreTabNotificationViewModel
                val user = arg2 as UserModel
                val app = arg3 as ApplicationClass
                MoreTabNotificationViewModel.onUpdatePreferenceError(viewModel, user, app, error)
            }
        }
    }
}
