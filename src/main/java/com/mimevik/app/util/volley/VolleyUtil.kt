/*
 * Turns a failed Volley request into a UI reaction. Checks made through o_2 come first and can
 * show maintenance dialogs or end the session. The shared loggingOut flag makes logged-out errors
 * alternate between a splash redirect and a full logout. Other errors end in a toast or an
 * ApiErrorDialog. Its text comes from buildErrorViewModel, which parses the response body with
 * Gson into the given type, then falls back on status-based and cause-based messages.
 */
package com.mimevik.app.util.volley

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.c_2
import com.android.volley.AuthFailureError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.canhub.cropper.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.controller.dialog.ApiErrorDialog
import com.mimevik.app.controller.dialog.MaintenanceModeDialog
import com.mimevik.app.controller.dialog.MaintenanceModeLiteDialog
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.responses.Errorable
import com.google.gson.Gson
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import kotlin.jvm.internal.k_2

object VolleyUtil {
    /**
     * Text for ApiErrorDialog; only errorMessage is required, defaulting to an empty string, and
     * the other fields may be null.
     */
    data class ApiErrorViewModel (
        val errorTitle: String? = null,
        val errorSource: String? = null,
        val errorMessage: String = "",
        val errorSubtitle: String? = null,
        val errorButtonMessage: String? = null
    )

    // Set after the first session redirect; the next logged-out error logs out silently
    var loggingOut = false

    /**
     * Checks run in a fixed order, and each earlier match returns before later ones: o_2.Y, then
     * o_2.V unless ignoreLogout, then silent, then overrideMessage, then the parsed dialog.
     */
    fun handleError(
        activity: Activity,
        error: VolleyError,
        overrideMessage: String?,
        silent: Boolean,
        ignoreLogout: Boolean,
        type: Type? = null
    ) {
        // When this holds, the function returns even if no dialog is shown, as when the activity
        // is finishing or destroyed.
        if (o_2.Y(error)) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (o_2.a0(error)) {
                    // The isActive check keeps a second dialog of the same kind from stacking on
                    // an open one.
                    if (!MaintenanceModeLiteDialog.isActive)
                        MaintenanceModeLiteDialog(activity) { }.show()
                } else if (o_2.Z(error) && !MaintenanceModeDialog.isActive) {
                    MaintenanceModeDialog(activity) { }.show()
                }
            }
            return
        } else if (!ignoreLogout && o_2.V(error)) {
            // The ParentAppCompatActivity check lets the logout call below compile. Other
            // activities get no reaction, yet still return.
            if(!activity.isFinishing && !activity.isDestroyed && activity is ParentAppCompatActivity) {
                // The first logged-out error redirects to SplashActivity and sets the flag. The
                // next one logs out with a toast and clears the flag, so the steps alternate.
                if (!loggingOut) {
                    Bundle().also {
                        k_2.b1(activity, "app_event_redirect_to_splash", it)
                    }
                    (activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
                    val intent = Intent(activity, SplashActivity::class.java)
                    // NEW_TASK with CLEAR_TASK drops the existing back stack, so the user cannot
                    // return to screens from the ended session.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    loggingOut = true
                } else {
                    LogManager.infoWithDefaults("VolleyUtil", "silent logout completed", true)
                    val params = Bundle().apply { putString("event", "session_invalidated") }
                    k_2.b1(activity, "app_event_user_logged_out", params)
                    c_2.p(activity, R.string.you_have_been_logged_out).show()
                    activity.logout(null)
                    // Reset so a later logged-out error starts again with the splash redirect.
                    loggingOut = false
                }
            }
            return
        }

        // silent suppresses only the messages below; the maintenance and logout handling above
        // still runs.
        if (silent) {
            return
        } else if (overrideMessage != null) {
            // An override message skips buildErrorViewModel entirely, so nothing is parsed or
            // logged.
            c_2.o(activity, overrideMessage).show()
        } else {
            buildErrorViewModel(activity, error, type).also { errorViewModel ->
                val errorMessage = errorViewModel.errorMessage
                val errorSource = errorViewModel.errorSource
                val errorSubtitle = errorViewModel.errorSubtitle
                val dataDogEnabled = LogManager.datadogEnabled

                // Showing the dialog may throw; the exception is printed, and the finally block
                // logs the error even then, or when the activity is finishing.
                try {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        ApiErrorDialog(activity, errorViewModel).show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    LogManager.error("OnError", "Source: $errorSource")
                    LogManager.error("OnError", "Message: $errorMessage")
                    LogManager.error("OnError", "Subtitle: $errorSubtitle")
                }
            }
        }
    }

    /**
     * Falls back step by step: a parsed body with a translated message, then a status-based
     * message, then the failure's cause, then a timeout, then a generic retry text.
     */
    fun buildErrorViewModel(context: Context, error: VolleyError, type: Type?): ApiErrorViewModel {
        error.cause?.printStackTrace()

        val networkResponse = error.networkResponse
        if (networkResponse != null) {
            // The body is decoded as a String and parsed into the caller's type; a parse failure
            // yields null and falls through to the status step.
            val baseError = networkResponse.data?.let { networkErrorData ->
                try {
                    Gson().fromJson<Errorable>(String(networkErrorData), type)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }

            val errorTranslatedMessage = baseError?.getTranslatedMessage(context)
            // A parsed body wins only when its translated message is non-empty; otherwise the
            // status-based step runs.
            if (baseError != null && !errorTranslatedMessage.isNullOrEmpty()) {
                // A null key becomes an empty string, so the subtitle and key-suffixed names are
                // never null.
                val errorKey = baseError.key.let {
                    if (!it.isNullOrEmpty()) it else ""
                }
                val errorTitle = context.getErrorTitleOverride(errorKey)
                val errorSource = baseError.source
                val errorMessage = errorTranslatedMessage
                val errorSubtitle = errorKey
                val errorButtonMessage = k_2.l0(context.resources, "app_api_error_dialog_button_override_$errorKey", null, 12)
                return ApiErrorViewModel(errorTitle, errorSource, errorMessage, errorSubtitle, errorButtonMessage)
            }

            // For status 404 the name is "app_network_error_404"; a non-null result also asks for
            // a title under that name.
            val status = networkResponse.statusCode
            val networkErrorMessage = k_2.l0(context.resources, "app_network_error_$status", null, 12)
            if (networkErrorMessage != null) {
                val errorTitle = context.getErrorTitleOverride("app_network_error_$status")
                return ApiErrorViewModel(errorTitle, errorMessage = networkErrorMessage)
            }
        }

        val errorCause = error.cause

        // Reached when there was no response, or neither step above produced text. Connection-type
        // causes map to the no-connection text, and AuthFailureError maps to the 401 text.
        when (errorCause) {
            is UnknownHostException, is ConnectException, is SocketException, is TimeoutError ->
                return ApiErrorViewModel(errorMessage = context.getString(R.string.app_network_error_no_connection))
            is AuthFailureError ->
                return ApiErrorViewModel(errorMessage = context.getString(R.string.app_network_error_401))
        }

        // The error itself is checked after its cause, so a TimeoutError without a matching cause
        // still gets the no-connection text.
        when(error) {
            is TimeoutError -> return ApiErrorViewModel(errorMessage = context.getString(R.string.app_network_error_no_connection))
        }

        return ApiErrorViewModel(errorMessage = context.getString(R.string.error_try_again))
    }

    /**
     * Appends the key to "app_api_error_dialog_title_override_" and returns k_2.l0's result, which
     * may be null and leaves the dialog title unset.
     */
    fun Context.getErrorTitleOverride(overrideKey: String): String? {
        return k_2.l0(this.resources, "app_api_error_dialog_title_override_$overrideKey", null, 12)
    }
}
