/*
 * Wraps ApiErrorResponse in a Gson TypeToken so its full type survives for deserialization.
 */
package com.mimevik.app.controller.fragment.tabchallenge.leaderboard

import com.mimevik.app.model.responses.ApiErrorResponse
import com.google.gson.reflect.TypeToken

class ApiErrorResponseTypeToken : TypeToken<ApiErrorResponse>() {}
