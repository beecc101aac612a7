/*
 * Captures the ApiErrorResponse type so Gson can deserialize that class through a TypeToken.
 */
package com.mimevik.app.controller.fragment.tabmore.main

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
