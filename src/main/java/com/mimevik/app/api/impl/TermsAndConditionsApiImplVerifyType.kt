/*
 * Supplies ApiResponse<Boolean> as a runtime type for Gson to deserialize into.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class TermsAndConditionsApiImplVerifyType : TypeToken<ApiResponse<Boolean>>()
