/*
 * ApiResponse<Boolean> type captured for Gson, the same shape as the other Boolean tokens.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplCancelDeleteAccountType : TypeToken<ApiResponse<Boolean>>()
