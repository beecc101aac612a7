package com.mimevik.app.model.requests

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError

/**
 * A retry policy with a backoff multiplier of 1, so the timeout does not grow between attempts.
 * `retry` hands redirect codes, or errors with attempts left, to `DefaultRetryPolicy`. Any other
 * error is rethrown unchanged.
 */
open class RedirectRetryPolicy(initialTimeoutMs: Int, maxNumRetries: Int) :
    DefaultRetryPolicy(initialTimeoutMs, maxNumRetries, 1f) {
    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        val redirectCodes =
        listOf(307, 308, 300, 301, 302, 303)
        // Redirects are always passed on to the default policy
            if (error.networkResponse?.statusCode in redirectCodes || hasAttemptRemaining()) {
                super.retry(error)
            } else {
                throw error
            }
        }
}
