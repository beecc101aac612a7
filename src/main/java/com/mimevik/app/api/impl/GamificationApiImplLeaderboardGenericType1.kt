/*
 * Gson type token for parsing an ApiResponse whose payload is a list of UserChallengeScoreModel
 * entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class GamificationApiImplLeaderboardGenericType1 : TypeToken<ApiResponse<List<UserChallengeScoreModel>>>()
