/*
 * Gson type token for ApiErrorResponse, used when parsing errors from cancelling a booking or
 * waitlist entry.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class CancelBookingOrWaitlistErrorTypeToken : TypeToken<ApiErrorResponse>()
