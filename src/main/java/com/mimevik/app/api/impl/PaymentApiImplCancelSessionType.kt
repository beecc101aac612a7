/*
 * Captures ApiResponse<Unit> as a runtime type for Gson, for a payload that carries no data.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplCancelSessionType : TypeToken<ApiResponse<Unit>>()
