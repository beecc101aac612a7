// Stand-in for Play services' pending-result-to-task bridge (play-services-safetynet, not served): completes the task with the converted result, or fails it.
package results

import com.google.android.gms.tasks.TaskCompletionSource
import recaptcha.RecaptchaResponse
import requests.RecaptchaRequest

class TaskResultListener(
    private val request: RecaptchaRequest,
    private val taskSource: TaskCompletionSource<RecaptchaResponse>,
    private val converter: ResponseConverter
) {
    fun onComplete(completed: RecaptchaRequest) {
        if (completed.isSuccess) {
            taskSource.setResult(converter.convert(request.result))
        } else {
            taskSource.setException(IllegalStateException("reCAPTCHA verification is not available"))
        }
    }
}
