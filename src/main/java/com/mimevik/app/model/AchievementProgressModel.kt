/*
 * Holds a user's progress on an achievement, parsed from JSON, with the achievement details
 * nested.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field defaults to null, so absent JSON keys leave properties null.
 */
data class AchievementProgressModel(
    @JsonName("id") val id: Int? = null,
    @JsonName("user_id") val userId: Int? = null,
    @JsonName("achievement_id") val achievementId: Int? = null,
    @JsonName("progress") val progress: Int? = null,
    @JsonName("raw_progress") val rawProgress: Int? = null,
    @JsonName("completed") val completed: Boolean? = null,
    @JsonName("completed_at") val completedAt: String? = null,
    @JsonName("notified") val notified: Boolean? = null,
    @JsonName("achievement") val achievement: MyAchievementModel? = null,
)
