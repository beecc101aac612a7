/*
 * Handles a fetched app update info by finishing a downloaded update, deferring to the view
 * model's update policy, starting an update flow, or continuing to load. The info is stored on the
 * activity first, so later steps can reach it. Install status 11 completes the update and skips
 * downloadAppData, and availability states 2 and 3 return before it.
 */
package com.mimevik.app.controller.activity.splash

import com.google.android.gms.tasks.OnSuccessListener as SuccessCallback
import com.mimevik.app.manager.LogManager
import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateSuccessListener(
    val activity: SplashActivity
): SuccessCallback<Any?>
{
    override fun onSuccess(value: Any?)
    {
        // An unchecked cast, so a value of any other type throws ClassCastException here.
        val info = value as AppUpdateInfo
        activity.appUpdateInfo = info
        when(info.installStatus())
        {
            // Update already downloaded: finish it
            11 -> activity.appUpdateManager?.completeUpdate()
            else ->
            {
                when(info.updateAvailability())
                {
                    0 -> LogManager.debug("SplashActivity", "App update availability state: UNKNOWN (${info.updateAvailability()})")
                    1 -> LogManager.debug("SplashActivity", "App update availability state: UPDATE_NOT_AVAILABLE (${info.updateAvailability()})")
                    2 ->
                    {
                        LogManager.debug("SplashActivity", "App update availability state: UPDATE_AVAILABLE (${info.updateAvailability()})")
                        activity.viewModel?.fetchUpdatePolicy(activity, info)
                        return
                    }
                    3 ->
                    {
                        LogManager.debug("SplashActivity", "App update availability state: DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS (${info.updateAvailability()})")
                        activity.startUpdateFlow(activity.appUpdateManager, info, 1)
                        return
                    }
                }
                // Reached for availability 0, for 1, and for any value the inner when does not
                // list.
                activity.viewModel?.downloadAppData(activity)
            }
        }
    }
}
