/*
 * Shows a bottom sheet that lists at most one session through a BookableAdapter, reusing the
 * checkout-success layout and analytics screen. Selections go to SessionBookingListener, which
 * uses this dialog's HomeActivity to switch tabs.
 */
package com.mimevik.app.controller.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.model.SessionModel
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils

class SessionListDialog(val activity: HomeActivity, model: SessionModel?, onDismissCallback: () -> Unit) : BaseDialog(activity, onDismissCallback) {
    init {
        // Clearing existing decorations first leaves the spacing decoration below as the only one.
        findViewById<RecyclerView>(R.id.sessions)?.let { UiUtils.clearItemDecorations(it) }
        // An index of -1 appends the decoration, and the spacing is 1sp converted to pixels.
        findViewById<RecyclerView>(R.id.sessions)?.addItemDecoration(GridSpacingDecoration(UiUtils.spToPx(context!!,1)), -1)
        findViewById<RecyclerView>(R.id.sessions)?.layoutManager = LinearLayoutManager(context)
        // A one-item list, or an empty one when the model is null.
        findViewById<RecyclerView>(R.id.sessions)?.adapter = BookableAdapter(
            listOfNotNull(model),
            SessionBookingListener(this))
    }
    override fun inflateLayout() {
        setContentView(R.layout.dialog_aia_checkout_success)
    }

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_AIA_CHECKOUT_SUCCESS
}
