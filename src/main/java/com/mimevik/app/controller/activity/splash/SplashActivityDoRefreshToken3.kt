/*
 * Callback for a VolleyError that ignores the error and always throws NullPointerException.
 */
package com.mimevik.app.controller.activity.splash

import com.android.volley.VolleyError

private class SplashActivityDoRefreshToken3 : (VolleyError) -> Unit {
    override fun invoke(error: VolleyError) {
        throw NullPointerException()
    }
}
