/*
 * After a dynamic link lookup succeeds, turns the intent's link path into deep link extras and
 * tries to handle it, or otherwise calls fallback.
 */
package com.mimevik.app.controller.activity.splash

import android.content.Intent
import com.google.android.gms.tasks.OnSuccessListener as SuccessCallback
import com.mimevik.app.model.deeplink.DeepLinkHandler
import actions.VoidAction

class DeepLinkSuccessListener(
    val intent: Intent,
    val fallback: VoidAction,
    val activity: SplashActivity
): SuccessCallback<Any?>
{
    override fun onSuccess(value: Any?)
    {
        // Pass the link path without its leading slash on to the deep link handler
        intent.data?.also {
            it.encodedPath?.apply {
                if(isNotEmpty()) {
                    // Drops only the first character, so an encoded path "/offers" becomes
                    // "offers" in both extras.
                    val newPath = substring(1)
                    intent.putExtra("deep_link_path", newPath)
                    intent.putExtra("deep_link_event", newPath)
                    DeepLinkHandler.from(intent)?.toAction()?.let {
                        if(it.handle(activity)) return
                    }
                }
            }
        }
        // Reached on missing data, an empty path, no action or an action whose handle returns
        // false.
        fallback()
    }
}
