/*
 * Subclassing Gson's TypeToken records ApiErrorResponse as a runtime-readable Type.
 */
package com.mimevik.app.controller.fragment.tabbooking.main.pager

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
