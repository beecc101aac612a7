/*
 * Runtime Gson type for an ApiResponse carrying a Unit payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class RatingsApiImplRateType : TypeToken<ApiResponse<Unit>>()
