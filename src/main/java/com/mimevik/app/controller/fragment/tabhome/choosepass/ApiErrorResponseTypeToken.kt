package com.mimevik.app.controller.fragment.tabhome.choosepass

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * Helper type token used for parsing API error
 */
class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>()
