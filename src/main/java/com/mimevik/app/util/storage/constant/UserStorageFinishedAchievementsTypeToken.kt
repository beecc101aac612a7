/*
 * Captures List<AchievementProgressModel> for Gson; same type as the in-progress token.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.AchievementProgressModel
import com.google.gson.reflect.TypeToken

class UserStorageFinishedAchievementsTypeToken :
    TypeToken<List<AchievementProgressModel?>?>()
