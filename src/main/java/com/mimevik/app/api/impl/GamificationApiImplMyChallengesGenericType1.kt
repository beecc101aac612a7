/*
 * Gson type token for an ApiResponse holding a list of ChallengeModel entries at runtime.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class GamificationApiImplMyChallengesGenericType1 : TypeToken<ApiResponse<List<ChallengeModel>>>()
