/*
 * Subclasses TypeToken so Gson keeps the nullable ApiErrorResponse type at runtime.
 */
package com.mimevik.app.manager

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorTypeToken : TypeToken<ApiErrorResponse?>()
