/*
 * Gson TypeToken subclass capturing IdpApiErrorResponse as its runtime type for Gson lookups.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.google.gson.reflect.TypeToken

class SplashActivityDoRefreshTokenErrorType : TypeToken<IdpApiErrorResponse>() {
}
