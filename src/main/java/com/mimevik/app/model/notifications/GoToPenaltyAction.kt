/*
 * Handles a penalty notification in two ways. handle restarts HomeActivity in a new task and
 * attaches a launch action that asks it to open the penalty screen. getLiveAction instead returns
 * an action that works on an activity already on screen. That action queues a penalty request; on
 * success it writes the penalty into a copy of the stored user, and on failure it passes the error
 * to the shared Volley error handler.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import androidx.navigation.fragment.c_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity.LaunchAction
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

open class GoToPenaltyAction(data: Map<String, String>) : OnStartActionHandler(data) {

    override fun getLiveAction(): LaunchAction? {
        // Each call builds a new instance, so live actions share no state.
        return GoToPenaltyLiveAction()
    }

    override fun handle(context: Context): Boolean {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("launch_action", GoToPenaltyLaunchAction())
        context.startActivity(intent)

        // The result is always true, since nothing from the payload is required.
        return true
    }

    class GoToPenaltyLiveAction : LaunchAction {

        // Reloads the penalty and stores it on the saved user while the app is open.
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            activity.getRequestQueue().add(
                WebServiceManager.getApi().getPenaltyService().getPenalty(
                    activity,
                    { onPenaltyLoaded(activity, it) },
                    { onPenaltyFailed(activity, it) }
                ).apply {
                    // The tag groups this request with the others tagged "HomeActivity", so a
                    // cancelAll on that tag would also drop it.
                    setTag("HomeActivity")
                }
            )
        }

        companion object {
            @JvmStatic
            fun onPenaltyLoaded(activity: ParentAppCompatActivity, response: ApiResponse<*>) {
                // Turning the stored user into JSON and back yields a separate object, so setting
                // the penalty leaves the instance UserStorage returned unchanged.
                val userModel: UserModel? = DeserializerImpl.fromJson(
                    DeserializerImpl.toJson(UserStorage.getUser(activity)),
                    object : TypeToken<UserModel>() {}.type
                )
                userModel?.let {
                    // The cast expects the response data to be a PenaltyModel or null; any other
                    // type throws ClassCastException here.
                    it.penalty = response.data as PenaltyModel?
                    c_2.w(activity, it, "user")
                }
            }

            @JvmStatic
            fun onPenaltyFailed(activity: ParentAppCompatActivity, error: VolleyError) {
                val type = object : TypeToken<ApiErrorResponse>() {}.type
                VolleyUtil.handleError(activity, error, null, false, false, type)
            }
        }
    }

    class GoToPenaltyLaunchAction : LaunchAction {
        /**
         * The safe cast makes this do nothing on any activity other than HomeActivity.
         */
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            (activity as? HomeActivity)?.navigateToPenalty("notification")
        }
    }
}
