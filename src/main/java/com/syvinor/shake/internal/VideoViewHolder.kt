/*
 * Row that previews a video attachment in a looping view that plays by itself. Clicks on the row
 * and on its remove button pass adapter positions to optional callbacks.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.setOnSafeClickListener
import com.syvinor.shake.internal.view.ScalingVideoView

internal class VideoViewHolder(
    itemView: View,
    private val onItemClick: ((Int) -> Unit)?,
    private val onRemoveClick: ((Int) -> Unit)?,
) : RecyclerView.ViewHolder(itemView) {

    private val removeButton: RelativeLayout =
        itemView.findViewById(R.id.shake_sdk_remove_file)
    private val videoPreview: ScalingVideoView =
        itemView.findViewById(R.id.shake_sdk_video_preview)

    init {
        itemView.setOnSafeClickListener {
            onItemClick?.invoke(adapterPosition)
        }

        removeButton.setOnSafeClickListener {
            onRemoveClick?.invoke(adapterPosition)
        }

        // Each prepared video is set to loop, so the preview repeats after it ends.
        videoPreview.setOnPreparedListener {
            it.isLooping = true
        }

        // Playback is started again on any change in the preview's layout, including its first
        // layout after a path is set.
        videoPreview.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            // Every time the layout changes, simply start playback
            playVideo()
        }
    }

    /**
     * This only sets the path, and the layout listener set in init is what begins playback.
     */
    fun bindAttachment(attachment: Attachment) {
        try {
            videoPreview.setVideoPath(attachment.editingFile)
        } catch (e: Exception) {
            // a video that cannot be loaded is ignored
        }
    }

    private fun playVideo() {
        try {
            videoPreview.start()
        } catch (e: Exception) {
            // playback errors are ignored
        }
    }
}
