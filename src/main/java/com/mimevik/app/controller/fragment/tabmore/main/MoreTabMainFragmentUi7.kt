/*
 * Click handler that opens a new MoreTabNotificationFragment through the fragment's startFragment
 * on every click.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import android.view.View
import app.ui.notifications.MoreTabNotificationFragment

internal class MoreTabMainFragmentUi7(
    val fragment: MoreTabMainFragment
) : (View) -> Unit {
    override fun invoke(p0: View) {
        fragment.startFragment(MoreTabNotificationFragment())
    }
}
