package com.mimevik.app.manager

import android.os.Bundle
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.SkipNoAccountFragment
import com.mimevik.app.util.UiUtils
import storage.StorageProvider

/**
 * Manager class that handles the checks when a user is logged in or not.
 * If not logged in, show "skip" fragment screen
 */
object NoAccountManager {
    /**
     * Check if logged in or not. If not, redirect to [SkipNoAccountFragment]
     */
    fun redirectWithTitleResource(fragment: BackableNamedFragment, title: Int, isBackable: Boolean): Boolean = redirect(fragment, fragment.getString(title), isBackable)

    /**
     * Check if logged in or not. If not, redirect to [SkipNoAccountFragment]
     */
    fun redirect(fragment: BackableNamedFragment, title: String, isBackable: Boolean): Boolean {
        // Returns true when the launch block completes, even if the activity is not a
        // ParentAppCompatActivity and nothing is launched.
        if (hasNoAccount(fragment)) {
            return try {
                // An IllegalStateException from getting the fragment manager or from launching
                // makes the result false.
                UiUtils.withFragmentManager(fragment) { fragmentManager ->
                    fragment.activity.let {
                        if (it is ParentAppCompatActivity) {
                            val skipFragment = SkipNoAccountFragment().apply {
                                arguments = Bundle().apply {
                                    putString("title", title)
                                    putBoolean("backable", isBackable)
                                }
                            }
                            it.showFragment(fragmentManager, skipFragment)
                        }
                    }
                }
                true
            } catch (e: IllegalStateException) {
                false
            }
        } else return false
    }

    /**
     * Check if logged in or not. If not, redirect to [SkipNoAccountFragment] and
     * specify that [SkipNoAccountFragment] can be backed out from
     */
    fun redirectBackable(fragment: BackableNamedFragment, title: String): Boolean {
        // Same as redirect with backable always true, except the back-pressed dispatcher is called
        // before the launch.
        return if (hasNoAccount(fragment)) {
            return try {
                UiUtils.withFragmentManager(fragment) { fragmentManager ->
                    fragment.activity?.onBackPressedDispatcher?.onBackPressed()
                    fragment.activity.let {
                        if (it is ParentAppCompatActivity) {
                            val skipFragment = SkipNoAccountFragment().apply {
                                arguments = Bundle().apply {
                                    putString("title", title)
                                    putBoolean("backable", true)
                                }
                            }
                            it.showFragment(fragmentManager, skipFragment)
                        }
                    }
                }
                true
            } catch (e: IllegalStateException) {
                false
            }
        } else false
    }

    /**
     * No stored user for the fragment's activity counts as having no account.
     */
    fun hasNoAccount(fragment: BackableNamedFragment) = StorageProvider.userStorage.getUser(fragment.activity) == null
}
