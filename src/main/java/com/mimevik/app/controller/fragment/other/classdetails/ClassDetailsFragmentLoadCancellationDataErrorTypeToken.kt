/*
 * Gson TypeToken subclass capturing ApiErrorResponse, so Gson can deserialise JSON into that type.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ClassDetailsFragmentLoadCancellationDataErrorTypeToken: TypeToken<ApiErrorResponse>()
