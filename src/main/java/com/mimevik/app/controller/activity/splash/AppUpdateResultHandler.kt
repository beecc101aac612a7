/*
 * Handles the result of the in-app update flow for SplashActivity by logging its result code. On
 * cancel it passes the activity, an event name and a bundle holding a fixed version string to
 * k_2.b1, then sets updateDismissed. On failure it shows the result of c_2.n for the failure
 * string, sets updateDismissed, and starts downloadAppData again.
 */
package com.mimevik.app.controller.activity.splash

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.manager.LogManager

class AppUpdateResultHandler(val activity: SplashActivity) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val TAG = "SplashActivity"
        val a = activity

        // Code 1 is matched as a plain number, and any code not listed here is ignored.
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                LogManager.debug(TAG, "App update activity result: RESULT_OK")
                // The user has accepted the update
            }
            Activity.RESULT_CANCELED -> {
                // If the user has cancelled the app update process
                LogManager.debug(TAG, "App update activity result: RESULT_CANCELLED")
                val bundle = Bundle().apply {
                    putString("current_app_version", "2.1.4")
                }
                kotlin.jvm.internal.k_2.b1(a, "app_update_skipped", bundle)
                a.updateDismissed = true
            }
            // RESULT_IN_APP_UPDATE_FAILED
            1 -> {
                LogManager.debug(TAG, "App update activity result: RESULT_IN_APP_UPDATE_FAILED")
                androidx.navigation.fragment.c_2.n(a, R.string.app_update_failure).show()
                a.updateDismissed = true
                // viewModel is nullable, so if it is null no data download starts after a failed
                // update.
                a.viewModel?.downloadAppData(a)
            }
        }
    }
}
