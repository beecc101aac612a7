/*
 * Logout click handler that logs the request, then passes an app_event_user_logged_out name and a
 * bundle to k_2.b1, then asks the hosting activity to log out.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.os.Bundle
import android.view.View
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.manager.LogManager
import kotlin.jvm.internal.k_2

internal class MoreTabMainFragmentUi10(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        LogManager.info(fragment.name(), "asked to be logout after: logoutButtonEvent", true)

        // The bundle is built only while the fragment is attached to an activity.
        fragment.activity?.let {
            val bundle = Bundle().apply {
                putString("event", "tab_button_clicked")
            }
            k_2.b1(it, "app_event_user_logged_out", bundle)
        }
        (fragment.activity as? ParentAppCompatActivity)?.logout(null)
    }
}
