/*
 * Gson type token for an ApiResponse holding a list of SettingModel entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplSettingsGenericType1 : TypeToken<ApiResponse<List<SettingModel>>>()
