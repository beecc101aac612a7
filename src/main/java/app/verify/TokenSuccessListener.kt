/*
 * Passes on a successful response's token, turning a null or empty token into null.
 */
package app.verify

import recaptcha.RecaptchaResponse
import recaptcha.RecaptchaResult
import com.google.android.gms.tasks.OnSuccessListener as SuccessCallback

class TokenSuccessListener(val successListener: (String?) -> Unit) : SuccessCallback<RecaptchaResponse> {

    override fun onSuccess(response: RecaptchaResponse) {

        // The cast throws ClassCastException if the result is not a RecaptchaResult.
        val token = (response.result as RecaptchaResult).token()
        if (token != null && token.isNotEmpty()) {
            successListener(token)
        } else {
            successListener(null)
        }
    }

}
