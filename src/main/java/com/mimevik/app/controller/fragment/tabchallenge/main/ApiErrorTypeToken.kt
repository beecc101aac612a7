/*
 * A Gson TypeToken that captures ApiErrorResponse so its type survives for deserialization.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorTypeToken : TypeToken<ApiErrorResponse>()
