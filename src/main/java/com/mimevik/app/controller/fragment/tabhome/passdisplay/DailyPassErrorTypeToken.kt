package com.mimevik.app.controller.fragment.tabhome.passdisplay

import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.responses.ApiErrorResponse

/** Provides a reference representing the parameterized type `<ApiErrorResponse>`. */
class DailyPassErrorTypeToken : TypeToken<ApiErrorResponse>()
