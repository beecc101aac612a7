package com.adyen.checkout.bcmc

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.controller.activity.home.HomeActivity

/** Bottom navigation listener whose handler is chosen by [kind], acting on [target]. */
class g_2(val kind: Int, val target: Any) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return when (kind) {
            2 -> {
                val activity = target as HomeActivity
                // Shows the tab of the tapped item; an item of no tab is not selected.
                val tab = activity.getFragmentHistoryManager().tabStacks.keys
                    .firstOrNull { it.navigationId == item.itemId } ?: return false
                activity.showTab(tab)
                true
            }
            else -> false
        }
    }
}
