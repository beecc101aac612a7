/*
 * Gson type ApiResponse<PenaltyModel>, keeping the nested PenaltyModel class at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplPenaltyType : TypeToken<ApiResponse<PenaltyModel>>()
