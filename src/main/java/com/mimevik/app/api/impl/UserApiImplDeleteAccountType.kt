/*
 * Runtime type ApiResponse<Boolean> for Gson to parse a response into.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplDeleteAccountType : TypeToken<ApiResponse<Boolean>>()
