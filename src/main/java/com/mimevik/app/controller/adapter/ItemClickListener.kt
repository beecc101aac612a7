package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.TopicModel
import java.io.Serializable

// Shared click handler: type 0 forwards a topic to its adapter's listener,
// any other type passes a daily pass to the given callback.
class ItemClickListener(
    val target: Any,

    val payload: Serializable,
    val type: Int
) : View.OnClickListener{
    override fun onClick(view: View?) {
        when(type){
            0 -> {
                // Type 0 needs a TopicArrayAdapter target and a TopicModel payload. Any mismatch
                // throws ClassCastException on click.
                val topicArrayAdapter: TopicArrayAdapter = target as TopicArrayAdapter
                val topicModel: TopicModel = payload as TopicModel
                topicArrayAdapter.onTopicClickListener.onTopicSelected(topicModel)
            }

            else -> {
                // Only the Function1 type is checked at runtime. A lambda expecting another
                // parameter type fails only when invoked.
                @Suppress("UNCHECKED_CAST")
                val onPassClicked: (DailyPassModel) -> Unit = target as (DailyPassModel) -> Unit
                val dailyPassModel: DailyPassModel = payload as DailyPassModel
                onPassClicked.invoke(dailyPassModel)
            }
        }
    }
}
