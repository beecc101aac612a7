/*
 * Gson TypeToken capturing ApiErrorResponse; CheckoutErrorObserver passes its type to
 * VolleyUtil.handleError.
 */
package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class OnErrorLambda10Type : TypeToken<ApiErrorResponse>() {}
