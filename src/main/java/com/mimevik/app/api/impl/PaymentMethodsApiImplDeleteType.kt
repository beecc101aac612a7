/*
 * Describes an ApiResponse whose payload is a Boolean, for Gson parsing.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class PaymentMethodsApiImplDeleteType : TypeToken<ApiResponse<Boolean>>()
