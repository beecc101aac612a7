/*
 * A base for fragments shown inside a TabLayoutFragment. It hands navigation calls to the parent
 * fragment and exposes the parent's view model to the child. When the parent is missing or of
 * another kind, start requests are dropped and finish calls return false.
 */
package com.mimevik.app.controller.fragment

import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.manager.FragmentHistoryManager

abstract class TabLayoutChildFragment<PARENT_VIEWMODEL : TabLayoutViewModel, PARENT_FRAGMENT : TabLayoutFragment<PARENT_VIEWMODEL>> : BackableNamedFragment() {

    /**
     * In this case FragmentHistoryManager actually operates on parent TabLayoutFragment
     */
    final override fun startFragment(
        newFragment: BackableNamedFragment,
        anim: FragmentHistoryManager.Animate,
        tab: FragmentHistoryManager.FragmentTab?,
        addToHistory: Boolean
    ) {
        // The safe call means that with no matching parent the new fragment is never started and
        // no error is raised.
        getTabLayoutFragment()?.startFragment(newFragment, anim, tab, addToHistory)
    }

    final override fun finishFragment(
        callback: FragmentHistoryManager.BackHandler?,
        animated: Boolean
    ): Boolean {
        return getTabLayoutFragment()?.finishFragment(callback, animated) ?: false

    }

    final override fun forceFinishFragment(): Boolean {
        return getTabLayoutFragment()?.forceFinishFragment() ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The cast is unchecked because of type erasure: as? only checks at runtime that the parent is
     * a TabLayoutFragment, not its view-model type argument.
     */
    @Suppress("UNCHECKED_CAST")
    fun getTabLayoutFragment() = parentFragment as? PARENT_FRAGMENT

    /**
     * This is computed on each read, so it is null whenever getTabLayoutFragment returns null.
     */
    val tabLayoutViewModel get() = getTabLayoutFragment()?.viewModel
}
