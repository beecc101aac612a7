/*
 * Callback for an IdpConnectResponse that ignores the response and always throws
 * NullPointerException when invoked.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.model.responses.idp.IdpConnectResponse

private class SplashActivityDoRefreshToken2 : (IdpConnectResponse) -> Unit {
    override fun invoke(response: IdpConnectResponse) {
        throw NullPointerException()
    }
}
