/*
 * Reacts to a tap on the call button: while the fragment has an activity, it passes a fixed event
 * name to k_2.b1 and then opens the dialer with the number.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.mimevik.app.util.UiUtils
import actions.ClassModelAction
import kotlin.jvm.internal.k_2

internal class CallButtonClickHandler(
    private val fragment: BrireNexCallBaseFragment,
    private val phoneNumber: String?
) : ClassModelAction<View, Unit> {
    override fun invoke(p1: View) {
        fragment.activity?.let {
            k_2.b1(
                it,
                "app_event_tap_upgrade_form_call_button",
                Bundle()
            )
            // Kotlin reads this as (length ?: 0) > 0, so a null or empty number skips the dialer,
            // but the event above is still sent.
            if (phoneNumber?.length ?: 0 > 0) {
                UiUtils.startActivitySafely(
                    it,
                    Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:$phoneNumber")
                    }
                )
            }
        }
    }
}
