/*
 * Handles a tap by logging an event, closing the dialog and then opening the system notification
 * settings for this app through the fragment's intentLauncher.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

class NotificationSettingsClickListener(
    private val fragment: HomeTabMainFragment,

    private val settingsDialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        kotlin.jvm.internal.k_2.b1(fragment.requireContext(), "app_event_open_device_setting", Bundle())

        settingsDialog.dismiss()

        // This opens this app's notification settings. The result returns through
        // intentLauncher.
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")

        // This extra tells the settings screen which package to show.
        intent.putExtra("android.provider.extra.APP_PACKAGE", fragment.requireContext().packageName)

        fragment.intentLauncher.launch(intent)
    }

}
