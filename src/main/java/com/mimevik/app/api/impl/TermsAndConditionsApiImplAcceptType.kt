/*
 * Gson type for ApiResponse<Unit>, read through this token's type property.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class TermsAndConditionsApiImplAcceptType : TypeToken<ApiResponse<Unit>>()
