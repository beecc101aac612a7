/*
 * Gson type token for parsing an ApiResponse whose payload is a list of AchievementProgressModel
 * entries.
 */
package com.mimevik.app.api.impl

import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.responses.ApiResponse
import com.google.gson.reflect.TypeToken

class GamificationApiImplAchievementsGenericType1 : TypeToken<ApiResponse<List<AchievementProgressModel>>>()
