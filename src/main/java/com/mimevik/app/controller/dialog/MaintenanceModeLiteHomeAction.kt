/*
 * Click handler that returns the user to the home tab and then dismisses the maintenance dialog.
 */
package com.mimevik.app.controller.dialog

import android.view.View
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

class MaintenanceModeLiteHomeAction(val dialog:MaintenanceModeLiteDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            (activity as? HomeActivity)?.run {
                // This runs only when the dialog's activity is a HomeActivity. It clears the
                // fragment history before selecting the HOME tab, and any other activity gets just
                // the dismiss.
                val manager = supportFragmentManager
                historyManager.clearHistory(manager)
                selectTab(FragmentHistoryManagerWithHomeTabs.Tab.HOME, true)
            }
            dismiss()
        }
    }
}
