/*
 * Gives Gson the CheckoutPayResponse type, read directly without an ApiResponse wrapper.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.CheckoutPayResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplDetailsType : TypeToken<CheckoutPayResponse>()
