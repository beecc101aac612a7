/*
 * Keeps a per-tab history of fragments and runs the FragmentManager transactions for moving
 * forward and back. navigateTo saves the outgoing fragment's state into bundle under a
 * name-plus-tab key and pushes that key on the current tab's stack before showing the new
 * fragment. handleBack peeks at that stack, restores the fragment from bundle, shows it with a
 * backward slide and then pops the key. showFragment either replaces the container, or, when the
 * webview flag resolves true, hides home fragments and removes all others. clearHistory wipes the
 * bundle, the stacks and the back stack together, so the three stay in step.
 */
package com.mimevik.app.manager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import java.io.Serializable
import java.util.EmptyStackException
import java.util.Stack
import kotlin.reflect.KClass

open class FragmentHistoryManager(

) {
    /**
     * The fragment on screen as far as this manager knows: navigateTo and handleBack set it, and
     * clearHistory resets it.
     */
    var currentFragment: BackableNamedFragment? = null
    var currentTab: FragmentTab = Tab.SINGLE_SCREEN
    /**
     * Holds fragment state saved by putFragment, under the same keys the tab stacks contain.
     */
    val bundle = Bundle()
    /**
     * Only SINGLE_SCREEN has a stack at the start; for any other tab, push and peek through ?.
     * silently do nothing.
     */
    val tabStacks = mutableMapOf<FragmentTab, Stack<String>>(Tab.SINGLE_SCREEN to Stack<String>())

    enum class AnimType {
        FADE, SLIDE
    }

    enum class Animate {
        NONE,
        FORWARD,
        BACKWARD
    }

    interface BackHandler {
        fun onBack(): Boolean
    }

    companion object {
        fun showFragment(
            fm: FragmentManager,
            toFragment: BackableNamedFragment,
            tag: String,
            animate: Animate,
            animType: AnimType,
            addToBackStack: Boolean
        ) {
            fm.beginTransaction().apply {
                // NONE sets no custom animations, and FADE uses the same animations in both
                // directions.
                if (animate != Animate.NONE) {
                    if (animType == AnimType.FADE) {
                        setCustomAnimations(
                            R.anim.fade_in, R.anim.fade_out,
                            R.anim.fade_in, R.anim.fade_out
                        )
                    } else if (animType == AnimType.SLIDE) {
                        when (animate) {
                            Animate.FORWARD -> { // Forward way animations
                                setCustomAnimations(
                                    R.anim.slide_left_in,
                                    R.anim.slide_left_out,
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out
                                )
                            }
                            Animate.BACKWARD -> { // Way back animations
                                setCustomAnimations(
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out,
                                    R.anim.slide_left_in,
                                    R.anim.slide_left_out
                                )
                            }
                            else -> {}
                        }
                    }
                }

                val currentFlag = FeatureFlagManager.FeatureFlag.WEBVIEW

                val flag: String? = FeatureFlagManager.sharedClient?.getTreatment(currentFlag.key)
                // Resolves the flag the same way FeatureFlagManager does: with no client or an
                // unmatched treatment, WEBVIEW's fallback false applies and the replace branch
                // runs.
                val currentFlagState: Boolean = when (flag) {
                    "" -> true
                    "" -> false
                    else -> currentFlag.fallback
                }

                // Keep the home fragment hidden instead of removing it
                if (currentFlagState) {
                    // Every fragment this manager holds is either hidden or removed, not only the
                    // one in the container.
                    val allCurrentFragments = fm.fragments
                    allCurrentFragments.forEach {
                        if (it is HomeTabMainFragment) hide(it)
                        else remove(it)
                    }

                    // If the target is already added and is not a home fragment, the block returns
                    // early: nothing is added, no back-stack entry is recorded and the transaction
                    // is never committed.
                    if (toFragment is HomeTabMainFragment && toFragment.isAdded) show(toFragment)
                    else if (!toFragment.isAdded) add(
                        R.id.fragmentContainer,
                        toFragment,
                        tag
                    )
                    else return@apply
                } else replace(
                    R.id.fragmentContainer,
                    toFragment,
                    tag
                )

                // Entries are unnamed, so clearHistory pops by the first entry's id and handleBack
                // pops one entry at a time.
                if (addToBackStack) this.addToBackStack(null)
                commit()
            }
        }
    }

    interface FragmentTab : Serializable {
        val rootClass: KClass<out BackableNamedFragment>
        val navigationId: Int
    }

    fun clearHistory(fm: FragmentManager) {
        bundle.clear()
        tabStacks.forEach { entry ->
            entry.value.clear()
        }
        try {
            // getBackStackEntryAt(0) throws on an empty back stack, which the catch turns into a
            // no-op; with flags 0, everything above the first entry is popped and the first entry
            // itself stays.
            val firstFragment = fm.getBackStackEntryAt(0)
            fm.popBackStack(firstFragment.id, 0)
            // Runs the pop immediately, so later transactions see the cleared back stack.
            fm.executePendingTransactions()
        } catch (e: Exception) { e.printStackTrace() }
        currentFragment = null
    }

    /**
     * The current fragment gets the first say unless triedFragments is set, then the tab's
     * history, then backHandler. The result is true when the press was consumed.
     */
    fun handleBack(fm: FragmentManager, backHandler: BackHandler?, triedFragments: Boolean): Boolean {
        // peek throws on an empty stack; that case and a tab with no stack both give null.
        val fragmentToGoTo = try {
            tabStacks[currentTab]?.peek()
        } catch (e: EmptyStackException) {
            null
        }

        if (!triedFragments && currentFragment?.onBackPressed() == BackableNamedFragment.BackResult.HANDLED) return true

        if (fragmentToGoTo != null) {
            try {
                (fm.getFragment(bundle, fragmentToGoTo)?.let{ fragment: Fragment? -> fragment as? BackableNamedFragment })?.takeIf { fragment ->
                    currentFragment = fragment
                    // Pops the transaction that showed the current fragment, then shows the saved
                    // one without a new back-stack entry, so the back stack shrinks by one.
                    fm.popBackStack()
                    fm.executePendingTransactions()
                    showFragment(fm, fragment, fragmentToGoTo, Animate.BACKWARD, AnimType.SLIDE, false) // Show the last fragment in history
                    // The key is popped only after the show. If the restore throws, returns null
                    // or gives something that is not a BackableNamedFragment, the key stays and
                    // false is returned.
                    tabStacks[currentTab]?.pop()
                    return true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }
        // With no history, backHandler decides; a null handler gives false.
        return backHandler?.onBack()?:false
    }

    fun navigateTo(
        fm: FragmentManager,
        newFragment: BackableNamedFragment,
        anim: Animate,
        tab: FragmentTab?,
        addToBackStack: Boolean
    ) {
        // Save current fragment in the stack
        if (addToBackStack) {
            currentFragment?.let {
                try {
                    // The key is the name followed by the tab; for example, name "Profile" on
                    // SINGLE_SCREEN gives "ProfileSINGLE_SCREEN", the same form showFragment uses
                    // as its tag.
                    val key = "${it.name()}$currentTab"
                    // putFragment throws if the fragment is not attached to fm; the error is
                    // printed and the key is not pushed.
                    fm.putFragment(bundle, key, it)
                    tabStacks[currentTab]?.push(key)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        val nextTab = tab ?: currentTab
        // Passing any tab, even the current one, fades; a null tab slides.
        val animType = when (tab) {
            null -> AnimType.SLIDE
            else -> AnimType.FADE
        }

        showFragment(fm, newFragment, newFragment.name().toString() + nextTab, anim, animType, addToBackStack)
        currentFragment = newFragment
    }

    /**
     * The only tab: its root is the home fragment, tied to the home navigation item.
     */
    enum class Tab(val root: KClass<out BackableNamedFragment>, val navId: Int) : FragmentTab {
        SINGLE_SCREEN(HomeTabMainFragment::class, R.id.navigation_home);

        override val rootClass: KClass<out BackableNamedFragment>
            get() = root

        override val navigationId: Int
            get() = navId
    }
}
