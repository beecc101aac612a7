/*
 * Subclassing TypeToken keeps ApiErrorResponse as a full type that Gson can deserialize.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
