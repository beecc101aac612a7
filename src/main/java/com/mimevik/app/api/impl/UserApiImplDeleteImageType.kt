/*
 * Gson target type of an ApiResponse with a Boolean payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplDeleteImageType : TypeToken<ApiResponse<Boolean>>()
