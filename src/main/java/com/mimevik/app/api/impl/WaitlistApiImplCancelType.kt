/*
 * Runtime ApiResponse<Boolean> type that the waitlist cancel request parses its response into.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class WaitlistApiImplCancelType : TypeToken<ApiResponse<Boolean>>()
