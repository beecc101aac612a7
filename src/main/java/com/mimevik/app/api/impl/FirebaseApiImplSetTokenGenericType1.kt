/*
 * Gson type token for an ApiResponse carrying a single UserModel payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class FirebaseApiImplSetTokenGenericType1 : TypeToken<ApiResponse<UserModel>>()
