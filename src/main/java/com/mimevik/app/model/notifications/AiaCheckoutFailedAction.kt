/*
 * Handles a checkout-failure notification only as a live action: handle starts nothing and returns
 * false, while getLiveAction supplies an action that shows AiaCheckoutFailureDialog on the given
 * activity.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.AiaCheckoutFailureDialog
import com.mimevik.app.model.interfaces.OnStartActionHandler

class AiaCheckoutFailedAction(data: Map<String, String>) : OnStartActionHandler(data) {

    class AiaCheckoutFailedLiveAction() : ParentAppCompatActivity.LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            // The dialog's callback asks the current home fragment to track its screen again; on a
            // non-home activity the callback does nothing.
            AiaCheckoutFailureDialog(activity) {
                val homeActivity = activity as? HomeActivity
                homeActivity?.historyManager?.currentFragment?.trackScreen()
            }.show()
        }
    }

    override fun getLiveAction(): ParentAppCompatActivity.LaunchAction? {
        return AiaCheckoutFailedLiveAction()
    }

    override fun handle(context: Context): Boolean {
        return false
    }
}
