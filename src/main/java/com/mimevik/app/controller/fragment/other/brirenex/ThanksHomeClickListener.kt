/*
 * Click action for the thanks screen that works only when the host is HomeActivity. It
 * force-finishes the thanks fragment, then empties the home tab's history by selecting that tab
 * repeatedly.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.view.View
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.util.withFragmentManager

class ThanksHomeClickListener(private val fragment: BrireNexThanksFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        (fragment.activity as? HomeActivity)?.apply {
            fragment.withFragmentManager {
            fragment.forceFinishFragment()
            // Pop the home tab's history until it is empty
            val tab = FragmentHistoryManagerWithHomeTabs.Tab.HOME
            // The loop ends only once selectTab(tab, false) has removed every entry; a missing
            // stack counts as zero and stops it at once.
            while ((historyManager.tabStacks[tab]?.size ?: 0) > 0) {
                selectTab(tab, false)
            }
            }
        }

    }
}
