/*
 * Gson TypeToken subclass whose type property yields ApiErrorResponse as a runtime Type.
 */
package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class OnErrorLambda12Type : TypeToken<ApiErrorResponse>() {}
