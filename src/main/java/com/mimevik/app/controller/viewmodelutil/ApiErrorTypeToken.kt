/*
 * Gives Gson a reusable TypeToken that describes the ApiErrorResponse type.
 */
package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorTypeToken : TypeToken<ApiErrorResponse>()
