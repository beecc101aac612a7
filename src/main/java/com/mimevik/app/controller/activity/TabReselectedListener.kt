package com.mimevik.app.controller.activity

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs

/**
 * Tapping the tab that is already selected steps back once in that tab's history, so each
 * reselection shrinks it (ThanksHomeClickListener empties the home tab this way); selecting it
 * again would only call this listener once more.
 */
class TabReselectedListener(private val activity: HomeActivity) :
    BottomNavigationView.OnNavigationItemReselectedListener {

    override fun onNavigationItemReselected(item: MenuItem) {
        FragmentHistoryManagerWithHomeTabs.Tab.values()
            .firstOrNull { it.navigationId == item.itemId }
            ?.let { activity.navigateBack(activity.supportFragmentManager, null, true) }
    }
}
