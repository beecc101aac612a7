/*
 * Talks to the backend for one SDK instance: it registers the app synchronously or asynchronously,
 * obtains an access token, uploads files as multipart parts and picks the endpoint for each
 * report. Token fetching runs as a loop: fetchAccessTokenDelayed posts TokenFetchRunnable after
 * retryDelaySeconds, the runnable requests a token unless one is held or a request started under 4
 * seconds ago, and a failed request goes through retryWithBackoff back into
 * fetchAccessTokenDelayed. A new or existing token leads to registerAppAsync, whose success stores
 * flags in Prefs and ShakeState and then asks the BrandingRepository to fetch branding.
 * lastAttemptTime and retryDelaySeconds are shared by every pass of this loop.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.os.Handler
import com.syvinor.shake.internal.data.AppRegister
import com.syvinor.shake.internal.data.Auth
import com.syvinor.shake.internal.data.RemoteUrl
import com.syvinor.shake.internal.data.ShakeReport
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.NetworkUtils
import com.syvinor.shake.internal.utils.Prefs
import com.syvinor.shake.report.ReportType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody as a0_2
import retrofit2.HttpException
import retrofit2.Call as b_2
import retrofit2.Callback as d_2
import retrofit2.Response as v_2
import java.io.File
import java.util.concurrent.TimeUnit

internal open class AppRegistrar(
    private val authApi: AuthApi,
    private val shakeApi: ShakeApi,
    private val listener: BrandingRepository
) {

    /**
     * Wall-clock millis of the last token request; starting at 0 means the first check is never in
     * cooldown.
     */
    private var lastAttemptTime: Long = 0
    /**
     * Delay before the next token fetch: 0 until a failure, then 5, 10, 20 seconds and so on, and
     * reset to 0 after a token arrives.
     */
    private var retryDelaySeconds: Long = 0

    private fun isInCooldown(): Boolean {
        // True within 4 seconds after lastAttemptTime; e.g. a last attempt at 10000 ms makes any
        // check before 14000 ms return true.
        return System.currentTimeMillis() < (lastAttemptTime + TimeUnit.SECONDS.toMillis(4))
    }

    /**
     * Returns an unexecuted call; the caller must execute or enqueue it for the upload to happen.
     */
    fun uploadFile(screenshot: File): retrofit2.Call<RemoteUrl> {
        val filePart = buildFilePart(screenshot)
        return shakeApi.uploadFile(filePart)
    }

    fun uploadAttachment(attachment: File): retrofit2.Call<a0_2> {
        val filePart = buildFilePart(attachment)
        return shakeApi.uploadCrashReport(filePart)
    }

    /**
     * Blocks the calling thread on the network through execute, so it must run off the main
     * thread. HTTP error responses still go to handleRegisterResponse; only thrown exceptions
     * count as failure.
     */
    fun registerAppSync() {
        val context = ShakeState.getApplication()
        val shakeInfo = ShakeState.getShakeInfo()

        val appInfo = AppRegister()
        appInfo.os = "Android"
        appInfo.bundleId = ShakeState.getReportToken()
        appInfo.platform = shakeInfo.platform

        try {
            val registerResponse = shakeApi.registerApp(appInfo).execute()
            handleRegisterResponse(registerResponse, context)
        } catch (t: Exception) {
            handleRegisterFailure(context)
        }
    }

    fun registerAppAsync() {
        val context = ShakeState.getApplication()
        val shakeInfo = ShakeState.getShakeInfo()

        val appInfo = AppRegister()
        appInfo.os = "Android"
        appInfo.bundleId = ShakeState.getReportToken()
        appInfo.platform = shakeInfo.platform

        // Same request as registerAppSync but enqueued; transport failures reach onFailure and any
        // HTTP response, error codes included, reaches onResponse.
        val call = shakeApi.registerApp(appInfo)
        call.enqueue(object : d_2<a0_2> {
            override fun onResponse(call: b_2<a0_2>, response: v_2<a0_2>) {
                handleRegisterResponse(response, context)
            }

            override fun onFailure(call: b_2<a0_2>, throwable: Throwable) {
                handleRegisterFailure(context)
            }
        })
    }

    fun fetchAccessTokenDelayed(clientId: String, clientSecret: String) {
        // Without a connection nothing is scheduled, so the retry loop stops here until this is
        // called again.
        if (!NetworkUtils.isConnected(ShakeState.getApplication())) {
            return
        }

        // The no-argument Handler binds to the calling thread's Looper, so callers need a thread
        // that has one; with a delay of 0 the fetch runs as soon as that looper gets to it.
        val handler = Handler()
        handler.postDelayed(
            TokenFetchRunnable(clientId, clientSecret),
            TimeUnit.SECONDS.toMillis(retryDelaySeconds)
        )
    }

    private inner class TokenFetchRunnable(
        private val clientId: String,
        private val clientSecret: String
    ) : Runnable {

        override fun run() {
            // Both branches end in registration, either after a new token arrives or directly when
            // one is already held.
            if (!ShakeState.isAuthenticated()) {
                // Skip when a token was requested less than 4 seconds ago
                if (isInCooldown()) {
                    return
                }
                // Stamped before the request so a second run within 4 seconds is skipped even
                // while this request is still in flight.
                lastAttemptTime = System.currentTimeMillis()

                val call = authApi.requestAuthToken("client_credentials", clientId, clientSecret)
                call.enqueue(TokenCallback())
            } else {
                // Already authenticated, just register app again
                registerAppAsync()
            }
        }

        private inner class TokenCallback : d_2<Auth> {
            override fun onResponse(call: b_2<Auth>, response: v_2<Auth>) {
                // A success code with an empty body counts as failure and goes to backoff.
                if (response.isSuccessful && response.body() != null) {
                    val accessToken = response.body()!!
                    ShakeState.setAuthToken(accessToken.accessToken)
                    ShakeState.saveAuthTimestamp(System.currentTimeMillis())

                    registerAppAsync()

                    // Reset to 0 so we retry next time with no delay if successful
                    retryDelaySeconds = 0
                } else {
                    // 401 gets its own message pointing to the console; every other non-success
                    // code is logged generically, and both retry.
                    if (response.code() == 401) {
                        Logger.logErrorWithThrowable(
                            "Wrong client id or client secret. " +
                                    "To find the correct values visit " +
                                    "http://console.example",
                            HttpException(response)
                        )
                    } else {
                        Logger.logErrorWithThrowable(
                            "Fetching access token failed",
                            HttpException(response)
                        )
                    }

                    // Retry another time with exponential back off
                    retryWithBackoff()
                }
            }

            override fun onFailure(call: b_2<Auth>, throwable: Throwable) {
                Logger.logErrorWithThrowable(
                    "Fetching access token failed",
                    throwable
                )

                // Retry another time with exponential back off
                retryWithBackoff()
            }
        }
    }

    fun sendReport(report: ShakeReport): retrofit2.Call<a0_2>? {
        // Only builds the call; null means nothing is sent, either because the type is missing or
        // because it is not one of the four known values.
        val reportType = report.reportType ?: return null
        // Example: a FATAL report goes to sendCrashReport and a MANUAL one to submitIssue, both
        // with the report token.
        when (reportType) {
            ReportType.MANUAL.value,
            ReportType.AUTOMATIC.value -> {
                return shakeApi.submitIssue(ShakeState.getReportToken(), report)
            }
            ReportType.FATAL.value,
            ReportType.NON_FATAL.value -> {
                return shakeApi.sendCrashReport(ShakeState.getReportToken(), report)
            }
            else -> {
                return null
            }
        }
    }

    private fun retryWithBackoff() {
        // Doubling: 0 stays 0 and is raised to 5 below, then 5 becomes 10, 10 becomes 20, and so
        // on.
        retryDelaySeconds += retryDelaySeconds

        if (retryDelaySeconds == 0L) {
            // We want it to be min 5s before first retry
            retryDelaySeconds = 5
        }

        // Schedules the next pass with the new delay, using ids read from ShakeState.
        fetchAccessTokenDelayed(ShakeState.getDeviceId(), ShakeState.getSessionId())
    }

    private fun buildFilePart(file: File): okhttp3.MultipartBody.Part {
        // detect file mime type
        val mimeType = FileUtils.getMimeType(file)

        // prepare request body
        val mediaType = (mimeType ?: "application/octet-stream").toMediaTypeOrNull()
        // The body reads the file when the request is written, so the file must still exist when
        // the call runs.
        val requestBody = file.asRequestBody(mediaType)

        // "file" form field with its Content-Disposition header (name and filename quoted)
        return okhttp3.MultipartBody.Part.createFormData("file", file.name, requestBody)
    }

    /**
     * Reached only on thrown exceptions or transport failure; it clears the registered flag, which
     * an HTTP error response does not.
     */
    private fun handleRegisterFailure(context: Context) {
        Logger.logDebug("Registering app failed")
        ShakeState.setScreenshotTaken(false)
        Prefs.putBoolean(context, "app_is_registered", false)
    }

    private fun handleRegisterResponse(
        response: v_2<a0_2>,
        context: Context,
    ) {
        // Non-success codes other than 404 return here without touching any stored flag.
        if (!response.isSuccessful || response.body() == null) {
            Logger.logDebugWithThrowable("Registering app failed", HttpException(response))
            // 404 marks the project as archived
            if (response.code() == 404) {
                // 404 is persisted as archived and stored reports are dropped; a missing report
                // store skips the clear.
                ShakeState.setArchived(true)
                Prefs.putBoolean(context, "is_archived", true)

                ServiceRegistry.getReportStore()?.clearReports()
            }
            return
        }

        Logger.logDebug("Registered app successfully")

        // Success undoes a previous archived state both in memory and in Prefs.
        ShakeState.setArchived(false)
        Prefs.putBoolean(context, "is_archived", false)

        ShakeState.setScreenshotTaken(true)

        // now app is registered
        Prefs.putBoolean(context, "app_is_registered", true)

        // Branding is fetched only after the registered flag is written.
        listener.fetchAndStoreBranding()
    }
}
