/*
 * Runtime ApiResponse<UserModel> type for Gson, with UserModel as the payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplUpdateInfoType : TypeToken<ApiResponse<UserModel>>()
