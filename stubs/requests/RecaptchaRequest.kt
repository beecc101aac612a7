// Stand-in for Play services SafetyNet's pending reCAPTCHA call (play-services-safetynet, not served): tells its listeners once it completes.
package requests

import recaptcha.RecaptchaClient
import recaptcha.RecaptchaResult
import results.TaskResultListener

class RecaptchaRequest(val apiClient: RecaptchaClient.ApiClient, val siteKey: String?) {

    private val listeners = ArrayList<TaskResultListener>()

    var isComplete = false
        private set

    var isSuccess = false
        private set

    var result: RecaptchaResult? = null
        private set

    fun complete(success: Boolean, result: RecaptchaResult?) {
        val toNotify: List<TaskResultListener>
        synchronized(this) {
            if (isComplete) return
            isComplete = true
            isSuccess = success
            this.result = result
            toNotify = ArrayList(listeners)
            listeners.clear()
        }
        toNotify.forEach { it.onComplete(this) }
    }

    /** A listener added after completion is told at once. */
    fun addStatusListener(listener: TaskResultListener) {
        synchronized(this) {
            if (!isComplete) {
                listeners.add(listener)
                return
            }
        }
        listener.onComplete(this)
    }
}
