package com.mimevik.app.controller.fragment.useronboarding.name

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

/**
 * The subclass keeps ApiErrorResponse as the generic type Gson parses into.
 */
class OnboardingNameErrorTypeToken : TypeToken<ApiErrorResponse>()
