package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

// Gson type token used to parse an API error body
class CountryDataErrorTypeToken3 : TypeToken<ApiErrorResponse>()
