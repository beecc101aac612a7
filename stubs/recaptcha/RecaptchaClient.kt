// Stand-in for Play services SafetyNet's reCAPTCHA client (play-services-safetynet, not served): there is no reCAPTCHA service to ask, so each request completes unsuccessfully.
package recaptcha

import android.content.Context
import requests.RecaptchaRequest

class RecaptchaClient(context: Context) {

    val apiClient = ApiClient(context.applicationContext)

    class ApiClient(val context: Context) {

        /** Sends the request to the reCAPTCHA service; without one it completes unsuccessfully. */
        fun enqueue(request: RecaptchaRequest) {
            request.complete(false, null)
        }
    }
}
