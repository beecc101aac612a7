/*
 * A base fragment that sets up the toolbar views in its layout and routes navigation through the
 * host ParentAppCompatActivity. When the view is created, it shows or hides the back button, pads
 * the title when the button is hidden and sets a window-insets listener on the toolbar; it skips
 * any of these views that are missing. The navigation methods act only when UiUtils supplies a
 * fragment manager and the host is a ParentAppCompatActivity.
 */
package com.mimevik.app.controller.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.o_2
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.manager.FragmentHistoryManager
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.UiUtils

abstract class BackableNamedFragment() : AnalyticsFragment() {

    enum class BackResult {
        HANDLED,
        NOT_HANDLED;
    }

    open val showBackButton: Boolean = true

    /**
     * Subclasses return HANDLED to claim a back press; the base never does.
     */
    open fun onBackPressed(): BackResult = BackResult.NOT_HANDLED

    /**
     * Returns navigateBack's result, or false when no fragment manager is supplied or the host is
     * another activity type.
     */
    open fun finishFragment(
        callback: FragmentHistoryManager.BackHandler?,
        animated: Boolean
    ): Boolean = UiUtils.withFragmentManager(this) { fm ->
        (activity as? ParentAppCompatActivity)?.navigateBack(fm, callback, animated)
    } ?: false

    open fun forceFinishFragment(): Boolean = UiUtils.withFragmentManager(this) { fm ->
        (activity as? ParentAppCompatActivity)?.let { parentActivity ->
            parentActivity.navigateBack(fm, null, true)
        }
    } ?: false

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton)?.apply {
            visibility = when (showBackButton) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        view.findViewById<TextView>(R.id.toolbarTitle)?.apply {
            setPadding(
                when (showBackButton) {
                    true -> 0
                    else -> this@BackableNamedFragment.context?.let { UiUtils.spToPx(it, 24) } ?: 24
                },
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }

        view.findViewById<Toolbar>(R.id.toolbarLayout)?.let { toolbar ->
            // Apply window insets to the toolbar
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, o_2())
        }
    }

    open fun getLoader(): LoadingBar? = view?.findViewById<View>(
        R.id.loading
    ) as? LoadingBar

    fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    /**
     * Acts on the history manager's current fragment, which need not be this one. Clearing its
     * viewModelStore first makes the reattached fragment build new view models, and commitNow
     * makes the detach finish before the attach. Returns null when the guards fail and Unit
     * otherwise, even with no current fragment.
     */
    open fun restartFragment(): Unit? = UiUtils.withFragmentManager(this) { fm ->
        (activity as? ParentAppCompatActivity)?.let { parentActivity ->
            parentActivity.getFragmentHistoryManager().currentFragment?.let { fragment ->
                // Recreate the current fragment with fresh view models
                fragment.viewModelStore.clear()
                fm.beginTransaction().detach(fragment).commitNow()
                fm.beginTransaction().attach(fragment).commitNow()
            }
            Unit
        }
    }

    open fun startFragment(
        newFragment: BackableNamedFragment,
        anim: FragmentHistoryManager.Animate = FragmentHistoryManager.Animate.FORWARD,
        tab: FragmentHistoryManager.FragmentTab? = null,
        addToBackStack: Boolean = true
    ) {
        UiUtils.withFragmentManager(this) { fm ->
            (activity as? ParentAppCompatActivity)?.showFragment(fm, newFragment, anim, tab, addToBackStack)
        }
    }
}
