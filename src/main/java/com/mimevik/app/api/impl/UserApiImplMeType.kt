/*
 * Captures ApiResponse<UserModel> for Gson, keeping the UserModel payload type at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplMeType : TypeToken<ApiResponse<UserModel>>()
