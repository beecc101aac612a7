/*
 * Helpers that classify activities by comparing their localClassName with the two SDK screens,
 * check whether a service class is among the running services, open a URL in a viewing app, and
 * build a chooser for picking any openable file. Each function is stateless and uses only the
 * context or values the caller passes in.
 */
package com.syvinor.shake.internal.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.syvinor.shake.ui.ShakeActivity
import com.syvinor.shake.ui.permissions.RequestPermissionActivity

internal object AndroidUtils {
    @JvmStatic
    fun isRequestPermissionActivity(activity: Activity): Boolean {
        return activity.localClassName == RequestPermissionActivity::class.java.name
    }

    @JvmStatic
    fun isRegularActivity(activity: Activity): Boolean {
        // An activity counts as regular only when it matches neither SDK screen name.
        return !isShakeActivity(activity) && !isRequestPermissionActivity(activity)
    }

    @JvmStatic
    fun isShakeActivity(activity: Activity): Boolean {
        return activity.localClassName == ShakeActivity::class.java.name
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every running service, and the loop returns true on the first
        // one whose fully qualified class name matches.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun openUrl(context: Context, url: String) {
        try {
            val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(openIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context, " You don't have any browser to open the web page",
                Toast.LENGTH_LONG
            ).show()
            Logger.logErrorWithThrowable("No browser installed on the device.", e)
        }
    }

    fun createFilePickerIntent(title: String?): Intent {
        val installIntent = Intent()

        // Any MIME type is accepted, while CATEGORY_OPENABLE limits the results to content that
        // can be opened as a stream.
        installIntent.type = "*/*"
        installIntent.action = Intent.ACTION_GET_CONTENT
        installIntent.addCategory(Intent.CATEGORY_OPENABLE)
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return Intent.createChooser(installIntent, title)
    }
}
