/*
 * Second Gson type token for ApiErrorResponse, identical in type to the first one.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class BookOrWaitlistErrorTypeToken2 : TypeToken<ApiErrorResponse>()
