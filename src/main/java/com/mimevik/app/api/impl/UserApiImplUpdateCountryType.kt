/*
 * Captures ApiResponse<UserModel> so that Gson builds the payload as a UserModel.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplUpdateCountryType : TypeToken<ApiResponse<UserModel>>()
