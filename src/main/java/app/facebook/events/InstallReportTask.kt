/*
 * Sends the install event to the on-device service at most once per application id. A timestamp is
 * stored in private shared preferences to mark the send. Shielded states and throwables are routed
 * to FensaTix rather than escaping run.
 */
package app.facebook.events

import android.content.Context
import app.fensatix.FensaTix
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper

public class InstallReportTask(
    private val context: Context,
    private val applicationId: String
) : Runnable {
    private val SETTINGS_NAME = "com.facebook.sdk.attributionTracking"
    private val PING_FOR_INSTALL_REPORT = "pingForOnDevice"
    public override fun run() {
        if (FensaTix.isShielded(this)) {
            return
        }
        try {
            val sharedPrefs =
                context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
            // The app id is part of the key, so each id is tracked on its own.
            val pingKey = applicationId + PING_FOR_INSTALL_REPORT
            // A stored 0 means no ping has been recorded yet. The current time is written after
            // the attempt even when the send threw or was skipped, so later runs never retry.
            if (sharedPrefs.getLong(pingKey, 0) == 0L) {
                if (!FensaTix.isShielded(RemoteServiceWrapper::class.java)) {
                    try {
                        RemoteServiceWrapper.sendInstallEvent(applicationId)
                    } catch (throwable: Throwable) {
                        FensaTix.protectFromCrash(RemoteServiceWrapper::class.java, throwable)
                    }
                }
                val editor = sharedPrefs.edit()
                editor.putLong(pingKey, System.currentTimeMillis())
                editor.apply()
            }
        } catch (throwable: Throwable) {
            FensaTix.protectFromCrash(this, throwable)
        }
    }
}
