/*
 * Gson type token for an ApiResponse whose payload type is Unit.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class FavoriteApiImplToggleGenericType1 : TypeToken<ApiResponse<Unit>>()
