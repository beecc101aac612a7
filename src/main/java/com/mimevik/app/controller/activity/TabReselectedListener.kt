package com.mimevik.app.controller.activity

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

/**
 * Tapping the tab that is already selected selects it again with showSelected, which shows that
 * tab afresh.
 */
class TabReselectedListener(private val activity: HomeActivity) :
    BottomNavigationView.OnNavigationItemReselectedListener {

    override fun onNavigationItemReselected(item: MenuItem) {
        FragmentHistoryManagerWithHomeTabs.Tab.values()
            .firstOrNull { it.navigationId == item.itemId }
            ?.let { activity.selectTab(it, true) }
    }
}
