/*
 * List adapter that shows topics as view_addon_tile rows with a name and a Glide-loaded image, and
 * sends a tapped topic to the click listener given at construction. Rows come from the topics
 * property rather than from ArrayAdapter's own item storage, and a recycled row view is reused and
 * rebound in place.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabmore.membership.AddonClickListener
import com.mimevik.app.model.TopicModel
import com.mimevik.app.ui.PositionedCropTransform

class TopicArrayAdapter(context: FragmentActivity, onTopicClickListener: AddonClickListener)
    : ArrayAdapter<TopicModel>(context, R.layout.view_unattended_class) {
    val onTopicClickListener: OnTopicClickListener
    var topics: List<TopicModel> = listOf()

    override fun getCount(): Int {
        return topics.size
    }

    override fun getView(listIndex: Int, recycledView: View?, parent: ViewGroup): View {
        var listItemView = recycledView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_addon_tile, parent, false)
        try {
            // An index past the end is caught below, and the view is returned as it was, without
            // rebinding.
            val topic = topics[listIndex]
            listItemView.setOnClickListener(ItemClickListener(topic, this))
            val topicName = listItemView.findViewById<TextView>(R.id.name)
            topicName?.text = topic.name() ?: listItemView.context.getString(R.string.unknown)
            val topicImage = listItemView.findViewById<ImageView>(R.id.image)
            topicImage?.let {
                // The topic's picture takes priority; only without one is an image id derived from
                // the brand string.
                val imageId = topic.picture ?: topic.imageId(listItemView.context, listItemView.context.getString(R.string.brand))
                if (imageId != null) {
                    Glide.with(listItemView.context)
                        .load(imageId)
                        .apply(RequestOptions()
                            .transform(PositionedCropTransform())
                            .placeholder(R.color.black))
                        .into(it)
                } else {
                    // Clearing the image keeps a recycled row from showing the previous topic's
                    // picture.
                    it.setImageDrawable(null)
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return listItemView
    }

    private data class ItemClickListener(val topic: TopicModel, val adapter: TopicArrayAdapter) : View.OnClickListener {
        override fun onClick(view: View) {
            adapter.onTopicClickListener.onTopicSelected(topic)
        }
    }

    interface OnTopicClickListener {
        fun onTopicSelected(topic: TopicModel)
    }

    init {
        // The AddonClickListener argument is stored as an OnTopicClickListener, so it has to
        // implement that interface.
        this.onTopicClickListener = onTopicClickListener
    }
}
