/*
 * Medallia SDK callback that ignores both the success response and the error, for SDK calls where
 * neither outcome leads to any action.
 */
package com.mimevik.app.util

import com.medallia.digital.mobilesdk.MDCallback
import com.medallia.digital.mobilesdk.MDExternalError

class NoOpMdCallback : MDCallback {

    override fun onSuccess(response: String?) {
        // Intentionally empty
    }

    override fun onError(mdExternalError: MDExternalError?) {
        // Intentionally empty
    }
}
