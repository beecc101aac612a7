/*
 * Sends a compound button's checked change to one of two fragments' view models, chosen by mode.
 * With mode 0 the state goes to the delete-account confirmation. Any other mode logs the state as
 * an event, then saves it as a notification preference.
 */
package com.mimevik.app.controller.fragment.tabmore.account.deleteaccount

import android.os.Bundle
import android.widget.CompoundButton
import com.mimevik.app.controller.fragment.BackableNamedFragment
import kotlin.jvm.internal.k_2
import app.ui.notifications.PromotionalNotificationFragment

class CheckedChangeListener(
    val fragment: BackableNamedFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // The fragment must match the mode: this cast throws ClassCastException on the
                // first change if the fragment is of another type.
                fragment as MoreTabDeleteAccountFragment
                // If the view model is null, the change is dropped.
                fragment.viewModel?.toggleConfirmation(isChecked)
            }
            else -> {
                fragment as PromotionalNotificationFragment
                // Report the toggle as an app event
                k_2.b1(
                    fragment.requireActivity(),
                    "app_event_offers_notification_permission_enable",
                    Bundle().apply {
                        // The Boolean is sent as the string "true" or "false".
                        putString(
                            "toggle",
                            isChecked.toString()
                        )
                    }
                )

                // Update the notification preference
                fragment.viewModel?.updatePreference(newEventsWebcastFeedbackMode = isChecked)
            }
        }
    }
}
