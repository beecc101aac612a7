/*
 * A status strip for a bookable item that turns one Status value, plus an optional booking
 * position, waitlist position or capacity, into a line of colored text and, for BOOKING_POSITION
 * only, a tinted check icon. applyStatus picks the string, colors and icon; showStatus makes the
 * strip visible, clears its background and fills the text, icon and spacer views. Those views are
 * found through findCachedView, so each id is searched in the hierarchy only until it is found
 * once. A null status hides the whole strip.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.toOrdinal

class BookableBottomStatusView(context: Context, attrs: AttributeSet) :
    AttributeLinearLayout(context, attrs) {

    /**
     * This is a cache for storing views once they are loaded and for
     * preventing further lookups for those views again during its lifetime
     *
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        applyAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    override fun setupViews(context: Context, attrs: AttributeSet?) {
        // Attaches the inflated layout to this view, so statusText, statusIcon and spacer become
        // children that findViewById can reach.
        LayoutInflater.from(context).inflate(R.layout.layout_bookable_status_view, this, true)
    }

    /**
     * Returns the cached view, or looks it up and caches it; a failed lookup is not cached, so the
     * next call searches again.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id).also {
            if (it != null) {
                viewCache[id] = it
            }
        }
    }

    /**
     * Does nothing; all display state is set through applyStatus or showStatus.
     */
    override fun applyState() {

    }

    /**
     * The icon shows only when both icon and iconColor are non-null; if either is null, the icon
     * and the spacer are hidden.
     */
    fun showStatus(
        text: String,
        textColor: Int,
        icon: Drawable?,
        iconColor: Int?,
    ) {
        visibility = VISIBLE
        // Clears any background, so only the text and icon stay visible.
        background = null

        // show text
        findCachedView(R.id.statusText)?.visibility = VISIBLE
        (findCachedView(R.id.statusText) as TextView?)?.text = text
        (findCachedView(R.id.statusText) as TextView?)?.setTextColor(textColor)

        // show icon if needed
        if (icon != null && iconColor != null) {
            (findCachedView(R.id.statusIcon) as ImageView?)?.setImageDrawable(icon)
            (findCachedView(R.id.statusIcon) as ImageView?)?.setColorFilter(
                iconColor,
                PorterDuff.Mode.SRC_IN
            )
            // The spacer's visibility follows the icon's, so it never shows on its own.
            findCachedView(com.mimevik.app.celebrityfitness.R.id.spacer)?.visibility = VISIBLE
            (findCachedView(R.id.statusIcon) as ImageView?)?.visibility = VISIBLE
        } else {
            findCachedView(com.mimevik.app.celebrityfitness.R.id.spacer)?.visibility = GONE
            (findCachedView(R.id.statusIcon) as ImageView?)?.visibility = GONE
        }
    }

    /**
     * Each value selects one string and color in applyStatus; only BOOKING_POSITION shows an icon.
     */
    enum class Status {
        BOOKING_POSITION,
        WAITLIST_POSITION,
        WAITLIST_CLOSED,
        WAITLIST_OPEN,
        WAITLIST_FULLY_BOOKED,
        WAITLIST_UNAVAILABLE,
        SPOTS_LEFT,
    }

    /**
     * Each status reads only the argument it needs; an omitted argument goes into the text as -1.
     */
    fun applyStatus(
        status: BookableBottomStatusView.Status?,
        bookingPosition: Int = -1,
        waitListPosition: Int = -1,
        capacity: Int = -1
    ) {
        when (status) {
            null -> {
                // Only the outer view is hidden; the next non-null status makes it visible again
                // through showStatus.
                visibility = GONE
            }
            BookableBottomStatusView.Status.BOOKING_POSITION -> {
                // The position goes in as a plain string, so 3 becomes "3"; the text and check
                // icon are both grey50.
                showStatus(
                    text = context.getString(
                        R.string.booking_position,
                        bookingPosition.toString()
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.grey50),
                    icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_check),
                    iconColor = androidx.core.content.ContextCompat.getColor(context, R.color.grey50)
                )
            }
            BookableBottomStatusView.Status.WAITLIST_POSITION -> {
                // The position is turned into text with toOrdinal, unlike the plain number used
                // for BOOKING_POSITION.
                showStatus(
                    text = context.getString(
                        R.string.x_on_waitlist,
                        waitListPosition.toOrdinal()
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
            // This and the next three states use a fixed string with no arguments, the same text
            // color and no icon.
            BookableBottomStatusView.Status.WAITLIST_CLOSED -> {
                showStatus(
                    text = context.getString(
                        R.string.waitlist_closed,
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
            BookableBottomStatusView.Status.WAITLIST_OPEN -> {
                showStatus(
                    text = context.getString(
                        R.string.register_on_waitlist_exclamation
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
            BookableBottomStatusView.Status.WAITLIST_FULLY_BOOKED -> {
                showStatus(
                    text = context.getString(
                        R.string.waitlist_fully_booked
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
            BookableBottomStatusView.Status.WAITLIST_UNAVAILABLE -> {
                showStatus(
                    text = context.getString(
                        R.string.waitlist_not_available
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
            BookableBottomStatusView.Status.SPOTS_LEFT -> {
                // capacity goes into the format string as a raw Int.
                showStatus(
                    text = context.getString(
                        R.string.only_x_spots_left,
                        capacity
                    ),
                    textColor = androidx.core.content.ContextCompat.getColor(context, R.color.textBookableBottomStatusView),
                    icon = null,
                    iconColor = null
                )
            }
        }
    }

}
