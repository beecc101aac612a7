/*
 * Sets up the tab state for the My Activity page. The title and the two tab labels, statistics
 * then sessions, come from resources. On creation, the page opens on the second tab with the tab
 * strip hidden and swiping turned off.
 */
package com.mimevik.app.controller.fragment.tabactivity.main

import android.app.Application
import android.content.res.Resources
import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.android.volley.RequestQueue as g_2

class ActivityTabMainViewModel(
    application: Application,
    requestQueue: g_2,
    r: Resources,
) : TabLayoutViewModel(application, requestQueue, r) {

    override val pageTitle: String = r.getString(R.string.app_my_activity_title)

    init {
        _tabs.value = listOf(r.getString(R.string.statistics), r.getString(R.string.sessions))
        // Index 1 selects sessions, the second of the two labels set above.
        _currentTabPosition.value = 1
        _tabLayoutVisibility.value = View.GONE
        _tabsSwipeable.value = false
    }
}
