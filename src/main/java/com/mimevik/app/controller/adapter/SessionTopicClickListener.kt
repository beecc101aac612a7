package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.TopicModel
import java.io.Serializable

/**
 * Type 0 sends a SessionModel to a BookableViewHolder and does nothing if that holder is null. Any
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
                val viewHolder = callback as BookableAdapter.BookableViewHolder?
                viewHolder?.onSessionClicked(value as SessionModel)
            }

            else -> {
                val viewHolder = callback as TopicTileAdapter.OnTopicClickListener
                viewHolder.onTopicSelected(value as TopicModel)
            }
        }
    }


}
