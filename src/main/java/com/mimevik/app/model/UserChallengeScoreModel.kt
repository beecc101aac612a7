/*
 * Holds a user's earned points for one challenge, with Gson mapping snake_case JSON keys onto
 * nullable properties.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as c_2

data class UserChallengeScoreModel(
    @c_2("id") val id: Int? = null,

    @c_2("challenge_id") val challengeId: Int? = null,
    @c_2("user_id") val userId: Int? = null,
    @c_2("earned_points") val earnedPoints: Int? = null,

    @c_2("user") val user: UserModel? = null,
) {
}
