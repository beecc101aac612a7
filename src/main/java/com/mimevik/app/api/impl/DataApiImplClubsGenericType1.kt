/*
 * Gson type token for an ApiResponse holding a list of ClubModel entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class DataApiImplClubsGenericType1 : TypeToken<ApiResponse<List<ClubModel>>>()
