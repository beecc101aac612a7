/*
 * Reacts to picks in the session list dialog. Selecting a session dismisses the dialog and
 * switches the home activity to the activity tab. If that tab's current fragment is an
 * ActivityTabMainFragment, it then selects that fragment's tab at index 1. The other callbacks do
 * nothing.
 */
package com.mimevik.app.controller.dialog

import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.SessionModel
import app.tabmain.ActivityTabMainFragment

class SessionBookingListener(val dialog: SessionListDialog) : BookableAdapter.BookableListener {
    override fun onSessionSelected(model: SessionModel) {
        dialog.dismiss()
        // dismiss runs first, so the dialog is closed before any tab changes.
        dialog.activity.let { activity ->
            activity.selectTab(FragmentHistoryManagerWithHomeTabs.Tab.ACTIVITY, false)
            (activity.historyManager.currentFragment as? ActivityTabMainFragment)?.selectTab(1)
        }
    }

    override fun onDailyPassSelected(model: DailyPassModel) {
    }

    override fun onClassSelected(classModel: ClassModel) {
    }

    override fun onMyBookingsRequested(classModel: ClassModel) {
    }

    override fun onBookAgain(model: ClassModel) {
    }

    override fun onClassDetailsRequested(classModel: ClassModel) {
    }
}
