/*
 * Gson type token for parsing an ApiResponse whose payload is a CountryModel list.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplCountriesGenericType1 : TypeToken<ApiResponse<List<CountryModel>>>()
