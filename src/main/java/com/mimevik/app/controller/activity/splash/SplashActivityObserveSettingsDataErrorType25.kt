/*
 * Gson TypeToken subclass capturing ApiErrorResponse as its runtime type for deserialization.
 */
package com.mimevik.app.controller.activity.splash

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class SplashActivityObserveSettingsDataErrorType25 : TypeToken<ApiErrorResponse>() {
}
