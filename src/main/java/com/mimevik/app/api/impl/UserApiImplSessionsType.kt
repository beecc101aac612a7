/*
 * Keeps SessionModel as the list element type inside ApiResponse for Gson.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class UserApiImplSessionsType : TypeToken<ApiResponse<List<SessionModel>>>()
