/*
 * Gson type token that keeps ApiResponse of BrandModel intact at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplBrandGenericType1 : TypeToken<ApiResponse<BrandModel>>()
