/*
 * On a failed app update check, prints the trace and falls through to downloading app data.
 */
package com.mimevik.app.controller.activity.splash

import com.google.android.gms.tasks.OnFailureListener

class AppUpdateFailureListener(
    val activity: SplashActivity
): OnFailureListener
{
    override fun onFailure(e: Exception)
    {
        e.printStackTrace()
        activity.viewModel?.downloadAppData(activity)
    }
}
