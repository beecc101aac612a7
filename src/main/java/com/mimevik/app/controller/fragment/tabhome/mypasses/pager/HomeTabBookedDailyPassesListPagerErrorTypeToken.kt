package com.mimevik.app.controller.fragment.tabhome.mypasses.pager

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/** Provides a reference representing the parameterized type `<ApiErrorResponse>`. */
class HomeTabBookedDailyPassesListPagerErrorTypeToken : TypeToken<ApiErrorResponse>()
