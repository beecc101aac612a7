/*
 * Acts on the user's answer to the permission dialog. Accepting starts the system permission
 * request with the fixed request code. Declining may first record a stop-asking flag keyed by the
 * first permission, then notifies the denial listener that PermissionManager holds under that same
 * code.
 */
package com.mimevik.app.manager

import android.annotation.SuppressLint
import android.app.Activity

import androidx.navigation.fragment.c_2

import com.mimevik.app.controller.dialog.PermissionDialog

import androidx.core.app.ActivityCompat as PermissionRequester

internal class PermissionRequestCallback(
    private val activity: Activity,
    private val permissions: Array<String>,
) : PermissionDialog.PermissionListener {
    private val requestCode = 10000

    override fun onAccept() {
        PermissionRequester.requestPermissions(activity, permissions, requestCode)
    }

    @SuppressLint("ApplySharedPref")
    override fun onResult(stopAsking: Boolean) {
        // Remember that the user does not want to be asked for this permission again
        if (stopAsking) c_2.w(
            activity,
            true,
            "stopAsking" + permissions[0]
        )
        PermissionManager.callbacks.get(requestCode).onPermissionDenied()
    }
}
