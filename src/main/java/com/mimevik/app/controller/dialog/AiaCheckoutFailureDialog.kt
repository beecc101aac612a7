/*
 * Shows a bottom-sheet dialog for a failed checkout and fills the membership ID field from the
 * stored user. BaseDialog's constructor inflates the layout before this init block runs, so the
 * view lookups here find inflated views.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage

class AiaCheckoutFailureDialog(context: Context, onDismissCallback: () -> Unit) : BaseDialog(context, onDismissCallback) {
    init {
        UserStorage.getUser(this.context)
            ?.let { it.membership }
            ?.let {
                // A null memberFirstId shows the unknown string. This lambda returns Unit, not
                // null, so the run branch below fires only when the user or its membership is
                // missing.
                findViewById<TextView>(R.id.tvMembershipId)!!.text = it.memberFirstId?.toString() ?: this.context.getString(R.string.unknown)
            } ?: run {
                findViewById<TextView>(R.id.tvMembershipId)!!.text = this.context.getString(R.string.unknown)
            }
    }

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_AIA_CHECKOUT_FAILURE

    override fun inflateLayout() {
        setContentView(R.layout.dialog_aia_checkout_failed)
    }
}
