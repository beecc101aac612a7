/*
 * Gson type token for parsing an ApiResponse whose payload is a DailyPassModel list.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DailyPassApiImplLoadBookedGenericType1 : TypeToken<ApiResponse<List<DailyPassModel>>>()
