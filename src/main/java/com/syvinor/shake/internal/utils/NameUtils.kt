/*
 * Checks and requests runtime permissions. It uses the application held by ShakeState, and it
 * records in Prefs which permissions were requested, so a later check can tell a refused request
 * from one never made.
 */
package com.syvinor.shake.internal.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.syvinor.shake.internal.ShakeState

/**
 * Runtime permission checks against the host application.
 */
internal object NameUtils {

    private const val REQUEST_CODE = 1001
    private const val REQUESTED_PREFIX = "permission_requested_"

    @JvmStatic
    fun isPermissionGranted(permission: String): Boolean {
        // Without an application nothing can be checked, so the answer is false.
        val application = ShakeState.getApplication() ?: return false
        return ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asked for before and still not granted.
     */
    @JvmStatic
    fun isPermissionPermanentlyDenied(permission: String): Boolean {
        val application = ShakeState.getApplication() ?: return false
        return Prefs.getBoolean(application, REQUESTED_PREFIX + permission) && !isPermissionGranted(permission)
    }

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String) {
        // The flag is set before the system dialog appears, so it stays set even if the user
        // dismisses the dialog, and nothing here clears it.
        Prefs.putBoolean(activity, REQUESTED_PREFIX + permission, true)
        // The answer arrives in the activity's onRequestPermissionsResult with request code 1001.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
    }
}
