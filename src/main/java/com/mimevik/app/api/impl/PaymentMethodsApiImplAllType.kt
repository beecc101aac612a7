/*
 * Keeps PaymentMethodModel as the list element type, which Gson needs to build each entry.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class PaymentMethodsApiImplAllType : TypeToken<ApiResponse<List<PaymentMethodModel>>>()
