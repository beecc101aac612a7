/*
 * Wraps ApiErrorResponse in a Gson TypeToken so its full type can be handed to Gson.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>() {
}
