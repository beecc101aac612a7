/*
 * Routes clicks from several screens through one listener class. The kind code picks the branch,
 * and each branch casts target to the type it expects. Depending on the branch, it then goes back,
 * opens search results, clears a time filter or dismisses a dialog. Typing target as
 * View.OnCreateContextMenuListener lets one field hold both fragments and an AlertDialog, since
 * both implement that interface.
 */
package com.mimevik.app.controller.fragment.other

import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import com.mimevik.app.controller.fragment.tabhome.TopicDetailFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment

import app.ui.notifications.PromotionalNotificationFragment

// Shared click listener; kind selects which target and action the click applies to
class FragmentClickListener(
    val target: View.OnCreateContextMenuListener,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A kind that does not match the target's real type makes the cast throw
        // ClassCastException. Any value other than 0 to 5 falls to the last branch.
        when (kind) {
            0 -> {
                val fragment = target as SkipNoAccountFragment
                val defaultValue = SkipNoAccountFragment.DEFAULT_VALUE
                // Does nothing when the fragment is not attached, because activity is then null.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            1 -> {
                val fragment = target as TopicDetailFragment
                val index = TopicDetailFragment.initialIndex
                // The topic reaches the results screen under the key "topic".
                val bundle = Bundle().apply {
                    putSerializable("topic", fragment.topic)
                }
                fragment.startFragment(
                    HomeTabSearchResultFragment().apply {
                        arguments = bundle
                    }
                )
            }

            2 -> {
                val fragment = target as HomeTabSearchResultFragment
                val index = HomeTabSearchResultFragment.DEFAULT_INDEX
                // Skipped when the fragment has no view model yet.
                fragment.viewModel?.onClearTime()
            }

            3 -> {
                val fragment = target as MoreTabPaymentMethodsFragment
                val defaultValue = MoreTabPaymentMethodsFragment.DEFAULT_VALUE
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            4 -> {
                val fragment = target as PersonalDetailsFragment
                val index = PersonalDetailsFragment.NONE
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }

            5 -> {
                val dialog = target as AlertDialog
                val index = SendFeedbackFragment.DEFAULT_INDEX
                dialog.dismiss()
            }

            else -> {
                val fragment = target as PromotionalNotificationFragment
                val defaultValue = PromotionalNotificationFragment.DEFAULT_INT
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
