/*
 * Gson type token describing an ApiResponse holding a list of DailyPassModel entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DailyPassApiImplLoadAvailableGenericType1 : TypeToken<ApiResponse<List<DailyPassModel>>>()
