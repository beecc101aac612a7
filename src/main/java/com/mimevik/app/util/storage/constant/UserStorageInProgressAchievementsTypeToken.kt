/*
 * Captures List<AchievementProgressModel>, identical to the finished-achievements token's type.
 */
package com.mimevik.app.util.storage.constant

import com.mimevik.app.model.AchievementProgressModel
import com.google.gson.reflect.TypeToken

class UserStorageInProgressAchievementsTypeToken :
    TypeToken<List<AchievementProgressModel?>?>()
