/*
 * Handles a tap on a topic tile. It passes an app_event_home_tap_topic_tile bundle with the
 * topic's name to k_2.b1, then opens a TopicDetailFragment for that topic.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.os.Bundle
import com.mimevik.app.controller.adapter.TopicTileAdapter
import com.mimevik.app.controller.fragment.tabhome.TopicDetailFragment
import com.mimevik.app.model.TopicModel
import kotlin.jvm.internal.k_2

class TopicTileClickListener(val fragment: HomeTabMainFragment) : TopicTileAdapter.OnTopicClickListener {

    override fun onTopicSelected(topic: TopicModel) {
        // The k_2.b1 call is skipped when no activity is attached, but navigation below still
        // runs.
        fragment.activity?.apply {
            k_2.b1(this, "app_event_home_tap_topic_tile", Bundle().apply { putString("value", topic.name()) })
        }
        // The topic is stored as a Serializable under the key topic in the new fragment's
        // arguments.
        fragment.startFragment(TopicDetailFragment().apply {
            arguments = Bundle().apply { putSerializable("topic", topic) }
        })
    }

}
