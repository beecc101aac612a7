/*
 * Obtains a verification token through RecaptchaClient. It builds a request with the environment's
 * site key and enqueues it, then bridges the request's status into a Task. On success the token
 * goes to the callback on the main thread; on failure the callback gets null.
 */
package app.verify

import android.app.Application
import android.text.TextUtils
import com.mimevik.app.util.AppEnv
import recaptcha.RecaptchaClient
import recaptcha.RecaptchaResponse
import requests.RecaptchaRequest
import results.ResponseConverter
import results.TaskResultListener
import com.google.android.gms.tasks.TaskExecutors as CallbackExecutors
import com.google.android.gms.tasks.TaskCompletionSource as TaskSource

class RecaptchaVerifier(application: Application) : VerifierBase(application) {

    override fun enable() {
        enabled = true
    }

    override fun verify(onResult: (String?) -> Unit) {
        val client = RecaptchaClient(application)
        val siteKey = AppEnv.env.siteKey()
        // A null or empty site key throws here instead of reporting null through the callback.
        if (TextUtils.isEmpty(siteKey)) {
            throw IllegalArgumentException("Null or empty site key in verifyWithRecaptcha")
        }
        val apiClient = client.apiClient
        val request = RecaptchaRequest(apiClient, siteKey)
        apiClient.enqueue(request)
        val converter = ResponseConverter(RecaptchaResponse())
        val taskSource = TaskSource<RecaptchaResponse>()
        // The status listener gets the request, the task source and the converter, linking the
        // request's status to the task observed below.
        request.addStatusListener(TaskResultListener(request, taskSource, converter))
        val task = taskSource.task
        task.addOnSuccessListener(CallbackExecutors.MAIN_THREAD, TokenSuccessListener(onResult))
        task.addOnFailureListener { onResult(null) }
    }
}
