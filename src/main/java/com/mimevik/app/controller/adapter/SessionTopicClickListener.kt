package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.TopicModel
import java.io.Serializable

/**
 * Type 0 sends a SessionModel to a BookableListener and does nothing if that listener is null. Any
 * other type sends a TopicModel to an OnTopicClickListener, which must be non-null.
 */
internal class SessionTopicClickListener(
    private val callback: Any?,
    private val value: Serializable?,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val viewHolder = callback as BookableAdapter.BookableListener?
                viewHolder?.onSessionSelected(value as SessionModel)
            }

            else -> {
                val viewHolder = callback as TopicTileAdapter.OnTopicClickListener
                viewHolder.onTopicSelected(value as TopicModel)
            }
        }
    }


}
