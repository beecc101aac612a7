/*
 * Gson target type: an ApiResponse carrying a single String payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplUpdateImageType : TypeToken<ApiResponse<String>>()
