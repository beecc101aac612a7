/*
 * Gson TypeToken for ApiErrorResponse, passed as the error type by ErrorOrScpwdObserver.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorTypeToken4 : TypeToken<ApiErrorResponse>()
