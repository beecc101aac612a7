/*
 * Gson-mapped, Serializable record of a user's gamification tier id, progress values and nested
 * TierModel.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName

import java.io.Serializable

data class GamificationModel(
	@JsonName("id") val id: Int? = null,
	@JsonName("user_id") val userId: Int? = null,
	@JsonName("tier_id") val tierId: Int? = null,
	@JsonName("progress") val progress: Int? = null,
	@JsonName("rawProgress") val rawProgress: Int? = null,
	@JsonName("tier") val tier: TierModel? = null
) : Serializable {
	companion object {
		/**
		 * Pins the Java serialization version; changing it breaks reading older serialized
		 * instances.
		 */
		private const val serialVersionUID = 10L
	}
}
