/*
 * Handles the broadcast that follows a pick in a share chooser. It reads the package of the chosen
 * component, maps it to a readable platform name from sharingPlatforms, and passes that name under
 * "value", with a fixed event name, to k_2.b1.
 */
package com.mimevik.app.controller.fragment.tabmore.referfriend

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlin.jvm.internal.k_2

class ReferralAppChosenReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        val componentName = intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        // A missing intent, a missing component or a blank package name ends handling without
        // logging anything.
        val eventValue = componentName?.packageName?.takeIf { it.isNotBlank() } ?: return
        // Matching is by prefix in list order, so "com.pinterest.x" yields "Pinterest", and an
        // unknown package is reported as its raw package name.
        val platform = sharingPlatforms.firstOrNull { (key) -> eventValue.startsWith(key) }?.second ?: eventValue
        if (context != null) {
            val bundle = Bundle()
            bundle.putString("value", platform)
            // Logs the analytics event for the chosen sharing platform
            k_2.b1(context, "app_event_raf_sharing_platform_tapped", bundle)
        }
    }

    companion object {
        @JvmField
        val sharingPlatforms = listOf(
            "com.whatsapp" to "WhatsApp",
            "com.google.android.gm" to "Gmail",
            "com.linkedin.android" to "LinkedIn",
            "com.google.android.apps.docs" to "Google Drive",
            "com.google.android.apps.dynamite" to "Google chat",
            "com.google.android.apps.meetings" to "Google meet",
            "com.facebook.orca" to "Facebook Messenger",
            "org.telegram.messenger" to "Telegram",
            "com.Slack" to "Slack",
            "com.snapchat.android" to "Snapchat",
            "com.pinterest" to "Pinterest",
            "com.twitter.android" to "Twitter",
            "com.facebook.katana" to "Facebook",
            "com.microsoft.teams" to "Microsoft teams",
        )
    }
}
