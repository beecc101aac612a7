/*
 * Handles a successful topic-group download. It lowers the loading bar, filters the groups, passes
 * the remaining list to c_2.w under the key "topic_groups", and then runs onSuccess.
 */
package com.mimevik.app.controller.activity

import com.android.volley.Response
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class TopicGroupsResponseListener(val loadingBar: LoadingBar?,
                                  val activity: ParentAppCompatActivity,
                                  val onSuccess: () -> Unit):
    Response.Listener<ApiResponse<*>> {

    override fun onResponse(response: ApiResponse<*>) {

        loadingBar?.decrementLoading()

        // Only groups that contain at least one topic are kept
        val topicGroups = (response.data as List<*>?)
            ?.filter { (it as TopicGroupModel).topicIds.isNullOrEmpty().not() }

        // With null data nothing is passed on, but onSuccess still runs. It also runs for a list
        // that filtering left empty.
        if (topicGroups != null) {
            androidx.navigation.fragment.c_2.w(activity, topicGroups, "topic_groups")
        }
        onSuccess()
    }
}
