package com.mimevik.app.controller.activity

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

/**
 * Tapping the tab that is already selected shows that tab afresh (selecting it again would only
 * call this listener once more).
 */
class TabReselectedListener(private val activity: HomeActivity) :
    BottomNavigationView.OnNavigationItemReselectedListener {

    override fun onNavigationItemReselected(item: MenuItem) {
        FragmentHistoryManagerWithHomeTabs.Tab.values()
            .firstOrNull { it.navigationId == item.itemId }
            ?.let { activity.showTab(it) }
    }
}
