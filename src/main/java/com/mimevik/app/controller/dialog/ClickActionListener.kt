/*
 * Routes clicks from several dialogs and screens through one listener, choosing the behavior by
 * the action code and casting target to the type that code expects. Dialog codes dismiss their
 * dialog. The back codes forward to the activity's back dispatcher. Any code that is not matched
 * falls through to opening the system notification settings for this app. Each code must be paired
 * with a target of the matching type, because every branch casts without a check and throws
 * ClassCastException otherwise.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.distanceunit.MoreTabDistanceUnitFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import app.ui.notifications.MoreTabNotificationFragment

/**
 * action picks the branch, and target is held untyped and cast inside that branch.
 */
class ClickActionListener(val action: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            DISMISS -> {
                // The dialog is dismissed first, and onCancel is invoked afterwards only if it is
                // set.
                val dialog = target as CancelWaitlistDialog
                dialog.dismiss()
                dialog.onCancel?.invoke()
            }
            DIALOG_ACCEPT -> {
                val dialog = target as PermissionDialog
                // accepted is already true when dismiss runs, and listener.onAccept is called only
                // after the dialog has been dismissed.
                dialog.accepted = true
                dialog.dismiss()
                dialog.listener.onAccept()
            }
            TIER_DIALOG_ACCEPT -> {
                val dialog = target as TierExplanationDialog
                dialog.dismiss()
            }
            UI_BACK -> {
                val activity = target as FragmentActivity
                activity.onBackPressedDispatcher.onBackPressed()
            }
            SEARCH -> {
                val fragment = target as HomeTabSearchFragment
                // If the fragment is detached, activity is null and the click does nothing.
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            SEARCH_RESULT -> {
                val fragment = target as HomeTabSearchResultFragment
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            DISTANCE_UNIT -> {
                val fragment = target as MoreTabDistanceUnitFragment
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            FEEDBACK -> {
                val fragment = target as SendFeedbackFragment
                fragment.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            else -> {
                // Any action value without its own branch, such as 8 or -1, lands here, so its
                // target must be a MoreTabNotificationFragment.
                val fragment = target as MoreTabNotificationFragment
                kotlin.jvm.internal.k_2.b1(fragment.requireContext(), "app_event_open_device_setting", Bundle())
                // The activity is started through the fragment, so its result returns to the
                // fragment's onActivityResult with request code 103.
                fragment.startActivityForResult(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(
                            Settings.EXTRA_APP_PACKAGE,
                            fragment.requireContext().packageName
                        )
                    },
                    103
                )
            }
        }

    }

    /**
     * The codes run consecutively from DISMISS = 0 to FEEDBACK = 7, and any other value goes to
     * the else branch.
     */
    companion object {
        const val DISMISS = 0
        const val DIALOG_ACCEPT = DISMISS + 1
        const val TIER_DIALOG_ACCEPT = DIALOG_ACCEPT + 1
        const val UI_BACK = TIER_DIALOG_ACCEPT + 1
        const val SEARCH = UI_BACK + 1
        const val SEARCH_RESULT = SEARCH + 1
        const val DISTANCE_UNIT = SEARCH_RESULT + 1
        const val FEEDBACK = DISTANCE_UNIT + 1
    }
}
