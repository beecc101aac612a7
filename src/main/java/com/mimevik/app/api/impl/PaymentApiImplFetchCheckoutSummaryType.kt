/*
 * Subclassing TypeToken keeps the nested generic ApiResponse<CheckoutSummaryResponse> at runtime,
 * which erasure would otherwise lose.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplFetchCheckoutSummaryType : TypeToken<ApiResponse<CheckoutSummaryResponse>>()
