/*
 * Dispatches a successful Volley response by tag: tag 0 handles the activity's topic download, and
 * any other tag hands the topics to the home tab fragment. With tag 0, payload must be a
 * no-argument function. Otherwise payload must be a String naming the function to run, and target
 * and extra must be the fragment and its navigation interface, or the casts throw
 * ClassCastException.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabDeferredTask
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import java.io.Serializable

/**
 * Response listener for the topic download of [ParentAppCompatActivity] (tag 0)
 * and for function calls of [HomeTabMainFragment] (any other tag).
 */
class TopicsResponseListener(val tag: Int,
                             val target: Any?,
                             val extra: Any?,
                             val payload: Serializable) : Response.Listener<Any?> {

    override fun onResponse(result: Any?) {
        when (tag) {
            0 -> {
                val loadingBar = target as LoadingBar?
                val activity = extra as ParentAppCompatActivity
                @Suppress("UNCHECKED_CAST")
                val onSuccess = payload as () -> Unit
                val response = result as ApiResponse<*>
                loadingBar?.decrementLoading()
                @Suppress("UNCHECKED_CAST")
                val topics = response.data as List<TopicModel>?
                if (topics != null) {
                    // Only the subtopics inside each topic are sorted, case-insensitively by name,
                    // and the topic order stays as received. A null subtopic name sorts as the
                    // localized unknown string, and a null subTopics list stays null.
                    for (topic in topics) {
                        topic.subTopics = topic.subTopics?.sortedWith(
                            compareBy(String.CASE_INSENSITIVE_ORDER) { subTopic: SubTopicModel -> subTopic.name() ?: activity.getString(R.string.unknown) }
                        )
                    }
                    androidx.navigation.fragment.c_2.w(activity, topics, "topics")
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ParentActivity.topicsDownloaded"))
                onSuccess()
            }

            else -> {
                val fragment = target as HomeTabMainFragment
                val navigationInterface = extra as HomeTabMainFragment.EWSNavigationInterface
                val functionName = payload as String
                val response = result as ApiResponse<*>
                // The fragment's topics are set before the deferred task is posted, so the task
                // sees them when it runs later through the web view's post. If webView is null,
                // nothing is posted.
                @Suppress("UNCHECKED_CAST")
                fragment.topics = response.data as List<TopicModel>?
                navigationInterface.webView?.post(HomeTabDeferredTask(0, navigationInterface, functionName, fragment))
            }
        }
    }
}
