package com.mimevik.app.controller.fragment.tabhome.passdisplay

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/** Dummy class that provides a reference representing the parameterized type `<ApiErrorResponse>`. */
class DailyPassDisplayErrorTypeToken3 : TypeToken<ApiErrorResponse>()
