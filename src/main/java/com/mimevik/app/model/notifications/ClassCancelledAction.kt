/*
 * Handles a class-cancelled notification by starting HomeActivity on the booking tab as the root
 * of a fresh, cleared task and reporting true; the data map is never read.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.interfaces.OnStartActionHandler

open class ClassCancelledAction(data: Map<String, String>) : OnStartActionHandler(data) {

    override fun handle(context: Context): Boolean {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.BOOKING)
        context.startActivity(intent)
        return true
    }
}
