// Stand-in for Play services' result-to-response conversion (play-services-safetynet, not served): puts a call's result into its response.
package results

import recaptcha.RecaptchaResponse

class ResponseConverter(private val response: RecaptchaResponse) {
    fun convert(result: Any?): RecaptchaResponse {
        response.result = result
        return response
    }
}
