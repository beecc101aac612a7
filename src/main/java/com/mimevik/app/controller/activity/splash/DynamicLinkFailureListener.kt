/*
 * On a failed dynamic link lookup, prints the trace, logs a warning and runs the given fallback
 * action.
 */
package com.mimevik.app.controller.activity.splash

import com.google.android.gms.tasks.OnFailureListener
import com.mimevik.app.manager.LogManager
import actions.VoidAction

class DynamicLinkFailureListener(
    val fallback: VoidAction
): OnFailureListener{
    override fun onFailure(e: Exception)
    {
        e.printStackTrace()
        LogManager.warn("SplashActivity", "getDynamicLink:onFailure")
        fallback()
    }
}
