/*
 * Gson type token that keeps ApiResponse of String intact at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class ContactApiImplUpgradeGenericType1 : TypeToken<ApiResponse<String>>()
