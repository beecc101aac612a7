/*
 * After a launched activity returns, refreshes the notifications-disabled flag from the fragment's
 * current permission check.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ShowNotificationsResultListener(
    private val fragment: HomeTabMainFragment
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val fragment = fragment

        // Any result code other than RESULT_OK leaves the flag unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.profileHeaderViewModel.setShowNotificationsAreDisabled(fragment.isNotificationPermissionDenied())
        }
    }

}
