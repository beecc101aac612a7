// Stand-in for Play services SafetyNet's reCAPTCHA token result (play-services-safetynet, not served): the token the service answered with.
package recaptcha

class RecaptchaResult(private val token: String?) {
    fun token(): String? = token
}
