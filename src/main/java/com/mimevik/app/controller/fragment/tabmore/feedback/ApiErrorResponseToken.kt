/*
 * Gives Gson a reflectable type token so that a JSON error body can be parsed into
 * ApiErrorResponse.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseToken : TypeToken<ApiErrorResponse>()
