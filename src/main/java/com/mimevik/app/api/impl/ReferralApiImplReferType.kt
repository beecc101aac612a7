/*
 * Captures the ApiResponse<Unit> shape through its own TypeToken subclass.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class ReferralApiImplReferType : TypeToken<ApiResponse<Unit>>()
