/*
 * Builds Volley requests for challenges, achievements, joining a challenge and a challenge's
 * leaderboard. All share the same base path through url and the auth headers. The two list calls
 * send a JSON parameter object, while join and leaderboard put the challenge id in the path and
 * send Unit as the body.
 */
package com.mimevik.app.api.impl

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.model.requests.JsonGsonRequest
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.AppEnv
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.ChallengeModel
import com.mimevik.app.model.UserChallengeScoreModel
import com.google.gson.JsonObject

/**
 * Challenges and achievements under baseUrl + "/mobile/v4/gamification".
 */
class GamificationApiImpl {

    /**
     * Builds the full address on each call. For example, url("/challenges/12/join") gives baseUrl
     * + "/mobile/v4/gamification/challenges/12/join".
     */
    private fun url(path: String): String = "${AppEnv.env.baseUrl()}/mobile/v4/gamification$path"

    /**
     * type 0 asks for the country's challenges, any other value for the home club's.
     */
    fun getChallenge(context: Context, type: Int, listener: Response.Listener<in ApiResponse<List<ChallengeModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<ChallengeModel>>> {
        // Only 0 maps to "country"; 1, -1 and every other value map to "club".
        val params = JsonObject().apply { addProperty("type", if (type == 0) "country" else "club") }
        return JsonGsonRequest(Request.Method.GET, url("/challenges"), params, GamificationApiImplMyChallengesGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    fun getAchievements(context: Context, finished: Boolean, listener: Response.Listener<in ApiResponse<List<AchievementProgressModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<AchievementProgressModel>>> {
        // finished picks between the completed achievements and the ones still in progress, so
        // showing both needs two requests.
        val params = JsonObject().apply { addProperty("finished", finished) }
        return JsonGsonRequest(Request.Method.GET, url("/achievements"), params, GamificationApiImplAchievementsGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * Joining is a POST with no body, and the answer carries no data.
     */
    fun joinTheChallenge(context: Context, challengeId: Int, listener: Response.Listener<in ApiResponse<Unit>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<Unit>> {
        return JsonGsonRequest(Request.Method.POST, url("/challenges/$challengeId/join"), Unit, GamificationApiImplJoinChallengeGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }

    /**
     * The leaderboard is read with a GET and no parameters; the list comes back as the server
     * orders it.
     */
    fun getChallengeLeaderboard(context: Context, challengeId: Int, listener: Response.Listener<in ApiResponse<List<UserChallengeScoreModel>>>, errorListener: Response.ErrorListener): JsonGsonRequest<ApiResponse<List<UserChallengeScoreModel>>> {
        return JsonGsonRequest(Request.Method.GET, url("/challenges/$challengeId/leaderboard"), Unit, GamificationApiImplLeaderboardGenericType1().type, WebServiceManager.buildHeaders(context), listener, errorListener)
    }
}
