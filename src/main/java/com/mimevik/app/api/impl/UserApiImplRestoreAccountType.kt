/*
 * Runtime ApiResponse<UserModel> type, the same shape as the current-user token.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplRestoreAccountType : TypeToken<ApiResponse<UserModel>>()
