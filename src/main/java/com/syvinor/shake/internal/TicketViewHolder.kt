/*
 * Binds a ticket row: the title falls back to a no-description text, the subtitle is always the
 * pending-upload text, an empty time shows the now text, and the screenshot is loaded with Coil.
 * Resource strings and the icon color are read once per holder. On every bind the Coil listener
 * switches between a tinted, centered placeholder and a cropped, untinted image, so a recycled
 * holder never keeps the previous row's look.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.target.ImageViewTarget
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.FileUtils

internal class TicketViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.shake_sdk_ticket_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.shake_sdk_ticket_subtitle)
    private val timeView: TextView = itemView.findViewById(R.id.shake_sdk_ticket_time)
    private val screenshotView: ImageView = itemView.findViewById(R.id.shake_sdk_ticket_screenshot)

    private val iconColor = androidx.core.content.ContextCompat.getColor(
        itemView.context,
        R.color.shake_sdk_icon_color_tertiary
    )

    private val nowText: String
    private val pendingUploadText: String
    private val noDescriptionText: String

    lateinit var component: TicketItem

    init {
        nowText = itemView.context.getString(R.string.shake_sdk_interval_now)
        pendingUploadText = itemView.context.getString(R.string.shake_sdk_home_pending_upload)
        noDescriptionText = itemView.context.getString(R.string.shake_sdk_home_no_description)

        // Clips the image to the view's outline, so a shaped background also shapes the
        // screenshot.
        screenshotView.clipToOutline = true
    }

    override fun bind() {
        titleView.text = if (component.title.isEmpty()) noDescriptionText else component.title
        subtitleView.text = pendingUploadText
        // Only an exactly empty string falls back; any other text, blank included, is shown as
        // given.
        timeView.text = if (component.time == "") nowText else component.time

        // Load screenshot
        val bitmap = FileUtils.loadBitmap(component.screenshot)

        val imageLoader = coil.Coil.imageLoader(screenshotView.context)
        val builder = coil.request.ImageRequest.Builder(screenshotView.context)
        builder.data(bitmap)
        // Setting the target also clears the values resolved for a previous target
        builder.target(ImageViewTarget(screenshotView))
        val emptyScreenshot = R.drawable.shake_sdk_ic_placeholder_empty_screenshot
        builder.placeholder(emptyScreenshot)
        builder.error(emptyScreenshot)
        builder.fallback(emptyScreenshot)
        builder.listener(object : coil.request.ImageRequest.Listener {
            override fun onStart(request: coil.request.ImageRequest) {
                // Show placeholder icon with tint
                screenshotView.scaleType = ImageView.ScaleType.CENTER
                // The placeholder is centered and tinted; onError repeats this for the error
                // drawable.
                screenshotView.imageTintList = ColorStateList.valueOf(iconColor)
            }

            override fun onError(request: coil.request.ImageRequest, throwable: Throwable) {
                screenshotView.scaleType = ImageView.ScaleType.CENTER
                screenshotView.imageTintList = ColorStateList.valueOf(iconColor)
            }

            override fun onSuccess(request: coil.request.ImageRequest, metadata: coil.request.ImageResult.Metadata) {
                // A loaded screenshot fills the view and drops the tint so it keeps its own
                // colors.
                screenshotView.scaleType = ImageView.ScaleType.CENTER_CROP
                screenshotView.imageTintList = null
            }

            // A cancelled request keeps whatever scale and tint onStart set.
            override fun onCancel(request: coil.request.ImageRequest) {
            }
        })
        // Asynchronous; the result is delivered to the ImageViewTarget later, after bind has
        // returned.
        imageLoader.enqueue(builder.build())
    }
}
