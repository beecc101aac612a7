/*
 * Binds attachment rows in a RecyclerView, choosing among four row kinds by each item's itemType:
 * 0 an add-file button, 1 an image, 2 a video, 3 any other file. Lists are diffed by
 * FilesDiffCallback, and when only an item's attachment changes, that attachment arrives as a
 * payload and the payload overload rebinds just it. Click callbacks are handed to attachment
 * holders when they are created, so they must be set before rows are created to reach them.
 */
package com.syvinor.shake.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment

internal class FilesAdapter : ListAdapter<ListItem2, RecyclerView.ViewHolder>(FilesDiffCallback()) {

    /**
     * Read on every bind of a type 0 row, so a new value reaches existing button rows at their
     * next bind.
     */
    private var buttonClickListener: (() -> Unit)? = null
    /**
     * Passed to every attachment holder at creation, alongside the per-type listener below;
     * holders created earlier keep the value they were given.
     */
    private var itemClickListener: ((Int) -> Unit)? = null
    private var imageClickListener: ((Int) -> Unit)? = null
    private var videoClickListener: ((Int) -> Unit)? = null
    private var otherClickListener: ((Int) -> Unit)? = null

    fun setButtonClickListener(listener: (() -> Unit)?) {
        buttonClickListener = listener
    }

    fun setOtherClickListener(listener: ((Int) -> Unit)?) {
        otherClickListener = listener
    }

    fun setItemClickListener(listener: ((Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setVideoClickListener(listener: ((Int) -> Unit)?) {
        videoClickListener = listener
    }

    fun setImageClickListener(listener: ((Int) -> Unit)?) {
        imageClickListener = listener
    }

    override fun getItemViewType(position: Int) = getItem(position).itemType

    /**
     * Unknown view types throw, so itemType must stay within 0 to 3 and match these cases.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // add file button
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_button, parent, false)
                AddFileViewHolder(view)
            }
            // image
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_image, parent, false)
                AttachmentViewHolder(view, imageClickListener, itemClickListener)
            }
            // video
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_video, parent, false)
                VideoViewHolder(view, videoClickListener, itemClickListener)
            }
            // other file
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.shake_sdk_item_file_other, parent, false)
                FileViewHolder(view, otherClickListener, itemClickListener)
            }
            else -> {
                throw RuntimeException("Cannot recognize item type.")
            }
        }
    }

    /**
     * The item at position must be the class its itemType implies, e.g. itemType 2 with
     * FilesVideoItem; otherwise the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                val holderBtn = holder as AddFileViewHolder
                holderBtn.setOnAddClickListener(buttonClickListener)
            }
            1 -> {
                val holderImg = holder as AttachmentViewHolder
                val itemImg = getItem(position) as AttachmentItem
                holderImg.showAttachment(itemImg.attachment)
            }
            2 -> {
                val holderVideo = holder as VideoViewHolder
                val itemVideo = getItem(position) as FilesVideoItem

                holderVideo.bindAttachment(itemVideo.attachment)
            }
            3 -> {
                val holderFile = holder as FileViewHolder
                val itemFile = getItem(position) as FilesOtherItem

                holderFile.bindAttachment(itemFile.attachment)
            }
        }
    }

    /**
     * Payloads come from FilesDiffCallback.getChangePayload. With none, the base class calls the
     * two-argument overload for a full bind. Otherwise only the first payload is used, and only
     * when it is an Attachment; button rows ignore payloads.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder.itemViewType == 1) {
                val holderImg = holder as AttachmentViewHolder
                (payloads[0] as? Attachment)?.let {
                    holderImg.showAttachment(it)
                }
            }
            if (holder.itemViewType == 2) {
                val holderVideo = holder as VideoViewHolder

                (payloads[0] as? Attachment)?.let {
                    holderVideo.bindAttachment(it)
                }
            }
            if (holder.itemViewType == 3) {
                val holderFile = holder as FileViewHolder

                (payloads[0] as? Attachment)?.let {
                    holderFile.bindAttachment(it)
                }

            }
        }
    }
}
