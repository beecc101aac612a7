/*
 * Gson type token for an ApiResponse carrying a single AppUpdatePolicyModel payload at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.AppUpdatePolicyModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class MobileApiImplUpdateGenericType1 : TypeToken<ApiResponse<AppUpdatePolicyModel>>()
