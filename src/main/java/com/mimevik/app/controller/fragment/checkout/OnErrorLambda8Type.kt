/*
 * Gson TypeToken capturing ApiErrorResponse; CheckoutMessageObserver hands its type to
 * VolleyUtil.handleError.
 */
package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class OnErrorLambda8Type : TypeToken<ApiErrorResponse>() {}
