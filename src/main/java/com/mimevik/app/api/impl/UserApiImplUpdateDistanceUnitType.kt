/*
 * Captures ApiResponse<UserModel> as a runtime type in a token separate from the others.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplUpdateDistanceUnitType : TypeToken<ApiResponse<UserModel>>()
