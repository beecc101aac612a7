/*
 * Captures ApiResponse<Boolean> as the runtime type that Gson parses into.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplValidateUserTaxAndPassportNumberType : TypeToken<ApiResponse<Boolean>>()
