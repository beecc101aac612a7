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
import okhttp3.a0_2
import retrofit2.HttpException
import retrofit2.b_2
import retrofit2.d_2
import retrofit2.v_2
import java.io.File
import java.util.concurrent.TimeUnit

internal open class AppRegistrar(
    private val authApi: AuthApi,
    private val shakeApi: ShakeApi,
    private val listener: BrandingRepository
) {

    private var lastAttemptTime: Long = 0
    private var retryDelaySeconds: Long = 0

    private fun isInCooldown(): Boolean {
        return System.currentTimeMillis() < (lastAttemptTime + TimeUnit.SECONDS.toMillis(4))
    }

    fun uploadScreenshot(screenshot: File): retrofit2.b_2<RemoteUrl> {
        val filePart = buildFilePart(screenshot)
        return shakeApi.uploadFile(filePart)
    }

    fun uploadAttachment(attachment: File): retrofit2.b_2<a0_2> {
        val filePart = buildFilePart(attachment)
        return shakeApi.uploadCrashReport(filePart)
    }

    fun registerAppSync() {
        val context = ShakeState.application
        val shakeInfo = ShakeState.shakeInfo

        val appInfo = AppRegister()
        appInfo.os = "Android"
        appInfo.bundleId = ShakeState.reportToken
        appInfo.platform = shakeInfo.platform

        try {
            val registerResponse = shakeApi.registerApp(appInfo).v()
            handleRegisterResponse(registerResponse, context)
        } catch (t: Exception) {
            handleRegisterFailure(context)
        }
    }

    fun registerAppAsync() {
        val context = ShakeState.application
        val shakeInfo = ShakeState.shakeInfo

        val appInfo = AppRegister()
        appInfo.os = "Android"
        appInfo.bundleId = ShakeState.reportToken
        appInfo.platform = shakeInfo.platform

        val call = shakeApi.registerApp(appInfo)
        call.t0(object : d_2<a0_2> {
            override fun onResponse(call: b_2<a0_2>, response: v_2<a0_2>) {
                handleRegisterResponse(response, context)
            }

            override fun onFailure(call: b_2<a0_2>, throwable: Throwable) {
                handleRegisterFailure(context)
            }
        })
    }

    fun fetchAccessTokenDelayed(clientId: String, clientSecret: String) {
        if (!NetworkUtils.isConnected(ShakeState.application)) {
            return
        }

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
            if (!ShakeState.isAuthenticated) {
                // Skip when a token was requested less than 4 seconds ago
                if (isInCooldown()) {
                    return
                }
                lastAttemptTime = System.currentTimeMillis()

                val call = authApi.requestAuthToken("client_credentials", clientId, clientSecret)
                call.t0(TokenCallback())
            } else {
                // Already authenticated, just register app again
                registerAppAsync()
            }
        }

        private inner class TokenCallback : d_2<Auth> {
            override fun onResponse(call: b_2<Auth>, response: v_2<Auth>) {
                if (response.a() && response.b != null) {
                    val accessToken = response.b!!
                    ShakeState.authToken = accessToken.accessToken
                    ShakeState.saveAuthTimestamp(System.currentTimeMillis())

                    registerAppAsync()

                    // Reset to 0 so we retry next time with no delay if successful
                    retryDelaySeconds = 0
                } else {
                    if (response.a.d == 401) {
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

    fun sendReport(report: ShakeReport): retrofit2.b_2<a0_2>? {
        val reportType = report.reportType ?: return null
        when (reportType) {
            ReportType.MANUAL.value,
            ReportType.AUTOMATIC.value -> {
                return shakeApi.submitIssue(ShakeState.reportToken, report)
            }
            ReportType.FATAL.value,
            ReportType.NON_FATAL.value -> {
                return shakeApi.sendCrashReport(ShakeState.reportToken, report)
            }
            else -> {
                return null
            }
        }
    }

    private fun retryWithBackoff() {
        retryDelaySeconds += retryDelaySeconds

        if (retryDelaySeconds == 0L) {
            // We want it to be min 5s before first retry
            retryDelaySeconds = 5
        }

        fetchAccessTokenDelayed(ShakeState.deviceId, ShakeState.sessionId)
    }

    private fun buildFilePart(file: File): okhttp3.s_2.c_2 {
        // detect file mime type
        val mimeType = FileUtils.getMimeType(file)

        // prepare request body
        val mediaType = okhttp3.r.a_2.b(mimeType ?: "application/octet-stream")
        val requestBody = okhttp3.v_2(file, mediaType)

        // Content-Disposition header of the "file" form field
        val name = file.name
        val disposition = StringBuilder("form-data; name=")
        okhttp3.s_2.b_2.a(disposition, "file")
        if (name != null) {
            disposition.append("; filename=")
            okhttp3.s_2.b_2.a(disposition, name)
        }
        val headers = okhttp3.o_2.a_2()
        okhttp3.o_2.b_2.a("Content-Disposition")
        headers.c("Content-Disposition", disposition.toString())

        // return body part
        return okhttp3.s_2.c_2.a_2.a(headers.d(), requestBody)
    }

    private fun handleRegisterFailure(context: Context) {
        Logger.logDebug("Registering app failed")
        ShakeState.setScreenshotTaken(false)
        Prefs.putBoolean(context, "app_is_registered", false)
    }

    private fun handleRegisterResponse(
        response: v_2<a0_2>,
        context: Context,
    ) {
        if (!response.a() || response.b == null) {
            Logger.logDebugWithThrowable("Registering app failed", HttpException(response))
            // 404 marks the project as archived
            if (response.a.d == 404) {
                ShakeState.setShakeInitialized(true)
                Prefs.putBoolean(context, "is_archived", true)

                ServiceRegistry.getReportStore()?.clearReports()
            }
            return
        }

        Logger.logDebug("Registered app successfully")

        ShakeState.setShakeInitialized(false)
        Prefs.putBoolean(context, "is_archived", false)

        ShakeState.setScreenshotTaken(true)

        // now app is registered
        Prefs.putBoolean(context, "app_is_registered", true)

        listener.fetchAndStoreBranding()
    }
}
