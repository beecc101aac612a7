// Stand-in for Play services SafetyNet's reCAPTCHA token response (play-services-safetynet, not served): holds the result of one verification.
package recaptcha

class RecaptchaResponse {
    var result: Any? = null
}
