/*
 * Sets up the base history manager for a five-tab bottom navigation. Each tab value pairs a root
 * fragment class with a navigation item id. Construction replaces the inherited per-tab map with
 * one empty String stack per tab, then selects HOME.
 */
package com.mimevik.app.manager

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabbooking.main.BookingTabMainFragment
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabMainFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainFragment
import java.util.Stack
import kotlin.reflect.KClass
import app.tabmain.ActivityTabMainFragment

class FragmentHistoryManagerWithHomeTabs :
    FragmentHistoryManager() {

    enum class Tab(
        val root: KClass<out BackableNamedFragment>, val navId: Int
    ) : FragmentHistoryManager.FragmentTab {
        HOME(HomeTabMainFragment::class, R.id.navigation_home),
        BOOKING(BookingTabMainFragment::class, R.id.navigation_bookings),
        CHALLENGE(ChallengeTabMainFragment::class, R.id.navigation_challenges),
        ACTIVITY(ActivityTabMainFragment::class, R.id.navigation_activity),
        MORE(MoreTabMainFragment::class, R.id.navigation_more);

        /**
         * Both overrides only expose the constructor values to meet the
         * FragmentHistoryManager.FragmentTab contract.
         */
        override val rootClass: KClass<out BackableNamedFragment>
            get() = root

        override val navigationId: Int
            get() = navId

        companion object
    }

    init {
        // Clearing first leaves exactly these five keys, whatever the superclass put there.
        tabStacks.clear()
        // associateWith runs its lambda once per key, so each tab gets its own separate stack.
        tabStacks.putAll(
            listOf(
                Tab.HOME,
                Tab.BOOKING,
                Tab.CHALLENGE,
                Tab.ACTIVITY,
                Tab.MORE
            ).associateWith { Stack<String>() }
        )

        // Set after the map is filled, so HOME already has a stack.
        currentTab = Tab.HOME
    }
}
