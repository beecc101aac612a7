/*
 * Feeds topics into a staggered grid of view_topic_tile cards, where getItemViewType marks each
 * topic as regular or featured. Every holder created gets a StaggeredPreDrawListener for its view
 * type, which sizes the tile and calls applyBackgroundImage before the first draw, while binding
 * sets the title, click handler and topic and loads the image again. Because RecyclerView keeps
 * recycled holders per view type, a holder's tile shape stays matched to the items it later binds.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabhome.main.TopicTileClickListener
import com.mimevik.app.model.TopicModel

class TopicTileAdapter(onTopicClickListener: TopicTileClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val onTopicClickListener: OnTopicClickListener
    var topics: List<TopicModel> = listOf()

    override fun getItemCount(): Int {
        return topics.size
    }

    /**
     * The id is the position itself, so it changes when items are inserted or moved.
     */
    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        var topic: TopicModel? = null
        var featured: Boolean?
        try {
            // Any failure here, such as an index past the end, ends in view type 1, and so does a
            // null featured flag.
            topic = topics[position]
            featured = topic.featured
        } catch (e: Exception) {
            featured = false
        }

        // Featured topics use view type 2, which doubles the tile height in the staggered grid.
        if (featured == true) {
            return 2
        }
        return 1
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val holder = p0 as TopicViewHolder
        // Out-of-range binds are ignored silently and leave the holder's earlier content.
        try {
            val t = topics[p1]
            holder.bind(t, onTopicClickListener)
        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_topic_tile, parent, false)
        val holder = TopicViewHolder(itemView)
        val observer = itemView.viewTreeObserver
        // The view type passed here becomes the listener's state, so view type 2 yields a
        // double-height tile.
        observer.addOnPreDrawListener(StaggeredPreDrawListener(itemView, viewType, holder, parent))
        return holder
    }

    interface OnTopicClickListener {
        fun onTopicSelected(topic: TopicModel)
    }
    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_INDEX = 0
        }

        var topic: TopicModel? = null
        fun bind(topic: TopicModel, callback: OnTopicClickListener) {
            val view = itemView
            // Stored so that applyBackgroundImage, which the pre-draw listener also calls, loads
            // the image for the current topic; on a holder not yet bound, topic is still null.
            this.topic = topic
            view.setOnClickListener { callback.onTopicSelected(topic) }
            view.findViewById<TextView>(R.id.homeCardTitle)?.let {
                it.text = topic.name() ?: view.context.getString(R.string.unknown)
            }
            applyBackgroundImage()
        }

        fun applyBackgroundImage() {
            val view = itemView

            // Loading is posted so the image view has been laid out before its size is used.
            view.findViewById<ImageView>(R.id.homeCardBackgroundImage)?.post {
                // The target size passed to Glide is taken from the image view's layout params.
                itemView.findViewById<ImageView>(R.id.homeCardBackgroundImage)?.layoutParams?.let {
                    // With no image id the previous image is cleared, so a recycled holder does not
                    // keep it.
                    topic?.imageId(view.context, view.context.getString(R.string.brand))?.let { imageId ->
                        val requestOptions = RequestOptions()
                            .transform(CenterInside())
                            .centerCrop()
                            .override(it.width, it.height)
                        Glide.with(view.context)
                            .load(imageId)
                            .apply(requestOptions)
                            .into(view.findViewById<ImageView>(R.id.homeCardBackgroundImage))
                    } ?: Glide.with(view.context).clear(view.findViewById<ImageView>(R.id.homeCardBackgroundImage))
                }
            }
        }
    }
    init {
        this.onTopicClickListener = onTopicClickListener
    }
}
