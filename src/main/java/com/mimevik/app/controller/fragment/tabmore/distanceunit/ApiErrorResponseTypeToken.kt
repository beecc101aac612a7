/*
 * Supplies the Gson Type of ApiErrorResponse for parsing API error bodies.
 */
package com.mimevik.app.controller.fragment.tabmore.distanceunit

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken: TypeToken<ApiErrorResponse>()
