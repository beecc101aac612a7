/*
 * Declares one call for showing a fragment; by default it animates forward, targets no tab and
 * resets history.
 */
package com.mimevik.app.manager

import androidx.fragment.app.FragmentManager
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.manager.FragmentHistoryManager.Animate
import com.mimevik.app.manager.FragmentHistoryManager.FragmentTab

interface FragmentNavigation {

    fun showFragment(fragmentManager: FragmentManager, fragment: BackableNamedFragment, animate: Animate = Animate.FORWARD, tab: FragmentTab? = null, resetHistory: Boolean = true)

}
