package com.mimevik.app.manager

import android.app.Activity
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mimevik.app.controller.dialog.PermissionDialog
import com.google.gson.reflect.TypeToken
import storage.StorageProvider

object PermissionManager {


    /**
     * Keyed by request code, but only 10000 is ever used, so each request replaces any listener
     * still waiting on an earlier one.
     */
    internal val callbacks = SparseArray<PermissionResultListener>()



    /**
     * Stores the callback under request code 10000 and requests the permission with ActivityCompat,
     * showing the rationale dialog first when needed. Only the first permission is checked.
     *
     *  @param permissions Must be provided as a string array "manifest.permission.example"
     *  @param rationale message to display in rationale
     *  @param callback to notify when permission has been allowed/denied
     */
    fun requestPermission(
            activity: Activity,
            permissions: Array<String>,
            rationale: String,
            callback: PermissionResultListener) { try {
        // Stored before any branch so the dialog and permission-result paths can find it under
        // code 10000.
        callbacks.put(10000, callback)
        // Only the first permission decides the outcome; an empty array throws here and is
        // reported as denied by the catch below.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            callbacks[10000]?.onPermissionGranted()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                // A stored stop-asking flag for this permission turns both branches into an
                // immediate denial without any prompt.
                if (!hasStoppedAsking(activity, permissions[0])) {
                    PermissionDialog(activity, rationale, PermissionRequestCallback(activity, permissions), {}).show()
                } else {
                    callbacks[10000]?.onPermissionDenied()
                }
            } else {
                if (hasStoppedAsking(activity, permissions[0])) {
                    callbacks[10000]?.onPermissionDenied()
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, 10000)
                }
            }
        }
    } catch (exception: Exception) {
        // Any failure is reported to the listener as a denial rather than left unanswered.
        callbacks[10000]?.onPermissionDenied()
        exception.printStackTrace()
    }
    }


    private fun hasStoppedAsking(activity: Activity, permission: String): Boolean {
        return try {
            // A missing or non-Boolean stored value counts as not stopped.
            val value = StorageProvider.get(activity, "stopAsking$permission", object : TypeToken<Boolean>() {}.type) as? Boolean
            value ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    interface PermissionResultListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

}
