/*
 * Supplies Gson the unwrapped CheckoutPayResponse type, the same target as the details token.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.CheckoutPayResponse
import com.google.gson.reflect.TypeToken

class PaymentApiImplPayType : TypeToken<CheckoutPayResponse>()
