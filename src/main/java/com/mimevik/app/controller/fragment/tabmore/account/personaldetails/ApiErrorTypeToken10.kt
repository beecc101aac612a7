/*
 * Gson TypeToken subclass that keeps ApiErrorResponse available as a runtime Type.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorTypeToken10 : TypeToken<ApiErrorResponse>()
