/*
 * Gson TypeToken capturing ApiErrorResponse, usable as buildErrorViewModel's parse type.
 */
package com.mimevik.app.util.volley

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ClassBookingFullyReservedErrorType: TypeToken<ApiErrorResponse>()
