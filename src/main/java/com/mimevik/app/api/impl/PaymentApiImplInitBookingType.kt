/*
 * Holds the full ApiResponse<CheckoutInitResponse> type so Gson can build the nested generic
 * payload.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutInitResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplInitBookingType : TypeToken<ApiResponse<CheckoutInitResponse>>()
