/*
 * Subclasses Gson's TypeToken to capture ApiErrorResponse as a runtime type for deserialization.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
