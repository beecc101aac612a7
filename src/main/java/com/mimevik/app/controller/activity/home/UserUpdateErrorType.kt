/*
 * Gson TypeToken giving ApiErrorResponse's Type, which getErrorMessage passes to VolleyUtil.
 */
package com.mimevik.app.controller.activity.home

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class UserUpdateErrorType : TypeToken<ApiErrorResponse>()
