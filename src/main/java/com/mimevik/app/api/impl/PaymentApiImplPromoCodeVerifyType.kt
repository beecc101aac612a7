/*
 * Runtime type ApiResponse<CheckoutSummaryResponse>, the same shape as the checkout summary token.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.CheckoutSummaryResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplPromoCodeVerifyType : TypeToken<ApiResponse<CheckoutSummaryResponse>>()
