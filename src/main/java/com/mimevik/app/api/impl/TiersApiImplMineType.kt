/*
 * Captures ApiResponse<GamificationModel> so the nested payload keeps its concrete class.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class TiersApiImplMineType : TypeToken<ApiResponse<GamificationModel>>()
