/*
 * Gson target type: an ApiResponse whose payload is a single String.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class ShareApiImplCreateShareType : TypeToken<ApiResponse<String>>()
