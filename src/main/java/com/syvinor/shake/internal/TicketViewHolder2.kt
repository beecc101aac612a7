/*
 * Binds one ticket row: its title, subtitle and time text and a screenshot loaded with Coil.
 * Strings and the tint color are resolved once per holder, and every bind resets the image's scale
 * type and tint. Resetting matters because holders are recycled and may still show an earlier
 * row's state.
 */
package com.syvinor.shake.internal

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.syvinor.shake.R
import java.util.Locale

internal class TicketViewHolder2(itemView: View) : BaseViewHolder(itemView) {

    private val titleView: TextView
    private val subtitleView: TextView
    private val timeView: TextView
    private val screenshotView: ImageView

    /**
     * Resolved once in the constructor and reused on every bind.
     */
    private val tintColor = androidx.core.content.ContextCompat.getColor(itemView.context, R.color.shake_sdk_icon_color_tertiary)
    private val nowText: String = itemView.context.getString(R.string.shake_sdk_interval_now)
    private val noDescriptionText: String = itemView.context.getString(R.string.shake_sdk_home_no_description)

    init {
        this.titleView = itemView.findViewById(R.id.shake_sdk_ticket_title)
        this.subtitleView = itemView.findViewById(R.id.shake_sdk_ticket_subtitle)
        this.timeView = itemView.findViewById(R.id.shake_sdk_ticket_time)
        this.screenshotView = itemView.findViewById(R.id.shake_sdk_ticket_screenshot)
        this.screenshotView.clipToOutline = true
    }

    lateinit var component: TicketListItem

    override fun bind() {
        // An empty title shows the no-description text, and an empty time shows the now text.
        titleView.text = component.title.ifEmpty { noDescriptionText }
        // Only the first character is titlecased, so "open bug" becomes "Open bug".
        subtitleView.text = component.subtitle.replaceFirstChar { it.titlecase(Locale.ROOT) }
        timeView.text = component.time.ifEmpty { nowText }

        // The tag is used as the image URI. Placeholder, fallback and error all use the same
        // empty-screenshot drawable. onStart and onError center and tint that drawable, while
        // onSuccess switches to center crop and clears the tint so the real screenshot keeps its
        // colors. Because onStart runs on every load, a recycled holder cannot keep a cropped,
        // untinted state from an earlier row while the new image loads.
        screenshotView.load(
            uri = component.tag,
            builder = {
                listener(
                    onStart = {
                        screenshotView.scaleType = ImageView.ScaleType.CENTER
                        screenshotView.imageTintList = ColorStateList.valueOf(tintColor)
                    },
                    onSuccess = { _,_ ->
                        screenshotView.scaleType = ImageView.ScaleType.CENTER_CROP
                        screenshotView.imageTintList = null
                    },
                    onError = { _, _ ->
                        screenshotView.scaleType = ImageView.ScaleType.CENTER
                        screenshotView.imageTintList = ColorStateList.valueOf(tintColor)
                    }
                )
                placeholder(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                fallback(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
                error(R.drawable.shake_sdk_ic_placeholder_empty_screenshot)
            }
        )
    }
}
