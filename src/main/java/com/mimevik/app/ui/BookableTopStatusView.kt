/*
 * Renders one status tag at the top of a bookable item: a background shape, an optional tinted
 * icon and optional text. Callers pass a Status or null to the companion bindStatus, which maps
 * each enum value to a fixed set of resources. Values that need an icon call applyStatus directly,
 * and the text-only values go through showStatusTag. applyStatus is the only method that changes
 * the child views, and it finds them through findCachedView so repeated binds reuse earlier
 * lookups. A null status hides the whole view, and any other status makes it visible again, so one
 * instance can be rebound with different values.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.mimevik.app.celebrityfitness.R

class BookableTopStatusView(context: Context, attrs: AttributeSet) :
    AttributeLinearLayout(context, attrs) {

    companion object {

        /**
         * Every string is read from the bound view's own context, so the texts follow that
         * context's resources and locale.
         */
        fun bindStatus(view:BookableTopStatusView, status: Status?) {
            when (status) {
                Status.REFUND_SUCCESS -> showStatusTag(
                    view,
                    R.drawable.radius_booked,
                    view.context.getString(R.string.refunded),
                    R.color.secondary
                )

                Status.PURCHASE_PENDING -> showStatusTag(
                    view,
                    R.drawable.radius_refund_pending,
                    view.context.getString(R.string.app_class_cell_top_status_pending),
                    R.color.warning
                )

                Status.REFUND_FAILURE -> showStatusTag(
                    view,
                    R.drawable.radius_fully_booked,
                    view.context.getString(R.string.refund_failed),
                    R.color.quaternary
                )

                Status.REFUND_PENDING -> showStatusTag(
                    view,
                    R.drawable.radius_refund_pending,
                    view.context.getString(R.string.refund_pending),
                    R.color.warning
                )

                Status.CANCELLED -> showStatusTag(
                    view,
                    R.drawable.radius_white,
                    view.context.getString(R.string.cancelled),
                    R.color.black
                )

                Status.NOT_ELIGIBLE -> showStatusTag(
                    view,
                    R.drawable.radius_white,
                    view.context.getString(R.string.tag_not_eligible),
                    R.color.black
                )

                // Only UPGRADE, UPGRADE_ICON_ONLY, SAVED and SAVEABLE show an icon; they call
                // applyStatus directly because showStatusTag always passes null for both icon
                // arguments.
                Status.UPGRADE -> view.applyStatus(
                    R.drawable.radius_background_upgrade,
                    view.context.getString(R.string.tag_upgrade),
                    R.color.membersOnly,
                    R.drawable.icon_crown,
                    R.color.membersOnly
                )

                // Empty text keeps the crown icon, but applyStatus then hides the spacer again, so
                // the icon has no gap after it.
                Status.UPGRADE_ICON_ONLY -> view.applyStatus(
                    R.drawable.radius_background_upgrade,
                    "",
                    R.color.membersOnly,
                    R.drawable.icon_crown,
                    R.color.membersOnly
                )

                // No icon and empty text: applyStatus hides the icon and spacer and writes an
                // empty string to the text view, leaving the white background shape.
                Status.UPGRADE_SMALL -> showStatusTag(
                    view,
                    R.drawable.radius_white,
                    "",
                    R.color.black
                )

                Status.WAITLISTED -> showStatusTag(
                    view,
                    R.drawable.radius_white,
                    view.context.getString(R.string.class_status_waitlisted),
                    R.color.black
                )

                Status.BOOKED -> showStatusTag(
                    view,
                    R.drawable.radius_booked,
                    view.context.getString(R.string.booked),
                    R.color.secondary
                )

                Status.ATTENDED -> showStatusTag(
                    view,
                    R.drawable.radius_booked,
                    view.context.getString(R.string.attended),
                    R.color.secondary
                )

                Status.BOOK_NOW -> showStatusTag(
                    view,
                    R.drawable.radius_background_quaternary_borders,
                    view.context.getString(R.string.book_now),
                    R.color.textTagBookNow
                )

                Status.SAVED -> view.applyStatus(
                    R.drawable.radius_saved,
                    view.context.getString(R.string.class_saved),
                    R.color.tertiary,
                    R.drawable.icon_heart,
                    R.color.tertiary
                )

                Status.SAVEABLE -> view.applyStatus(
                    R.drawable.radius_background_tertiary_borders,
                    view.context.getString(R.string.save_class),
                    R.color.tertiary,
                    R.drawable.icon_heart_empty,
                    R.color.tertiary
                )

                Status.FULLY_BOOKED -> showStatusTag(
                    view,
                    R.drawable.radius_fully_booked,
                    view.context.getString(R.string.fully_booked),
                    R.color.quaternary
                )

                Status.USED -> showStatusTag(
                    view,
                    R.drawable.radius_fully_booked,
                    view.context.getString(R.string.used),
                    R.color.quaternary
                )

                Status.EXPIRED -> showStatusTag(
                    view,
                    R.drawable.radius_fully_booked,
                    view.context.getString(R.string.expired),
                    R.color.quaternary
                )

                // Only the null case hides the tag; applyStatus sets it back to VISIBLE on the
                // next non-null bind.
                null -> {
                    view.visibility = View.GONE
                }
            }
        }

        /**
         * Wrapper for text-only tags; passing null for both icon parameters sends applyStatus into
         * its branch that hides the icon and the spacer.
         */
        private fun showStatusTag(
            view: BookableTopStatusView,
            backgroundResource: Int,
            text: String,
            @ColorRes textColor: Int,
        ) {
            view.applyStatus(backgroundResource, text, textColor, null, null)
        }

    }

    /**
     * bindStatus gives every value a branch, and several values share one look. For example,
     * BOOKED, ATTENDED and REFUND_SUCCESS all use radius_booked with secondary text and differ
     * only in the string.
     */
    enum class Status {
        PURCHASE_PENDING,
        NOT_ELIGIBLE,
        REFUND_SUCCESS,
        REFUND_FAILURE,
        REFUND_PENDING,
        CANCELLED,
        UPGRADE,
        UPGRADE_ICON_ONLY,
        UPGRADE_SMALL,
        SAVED,
        SAVEABLE,
        BOOKED,
        ATTENDED,
        BOOK_NOW,
        FULLY_BOOKED,
        EXPIRED,
        USED,
        WAITLISTED,
    }

    // cache of child views looked up by id
    private val viewCache = mutableMapOf<Int, View>()

    init {
        applyAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    override fun setupViews(context: Context, attrs: AttributeSet?) {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which is what lets findViewById in findCachedView reach statusIcon, statusText and
        // spacer.
        LayoutInflater.from(context).inflate(R.layout.layout_bookable_status_view, this, true)
    }

    /**
     * Empty override, so all visual changes come from applyStatus.
     */
    override fun applyState() {
    }

    /**
     * Returns the cached child for an id, otherwise looks it up and stores it only when found; a
     * missing id is never cached, so it is searched again on every call and yields null.
     */
    private fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }

    /**
     * The icon is shown only when both icon arguments are non-null, so one null alone hides it.
     * The background is replaced on every call, and the text is always written, even when empty.
     * Example: SAVED passes the heart and the tertiary colour, so the icon and spacer turn visible
     * and the text shows in tertiary. UPGRADE_ICON_ONLY passes the crown with empty text, so the
     * spacer is first shown here and then hidden at the end.
     */
    fun applyStatus(
        @DrawableRes backgroundResource: Int,
        text: String,
        @ColorRes textColor: Int,
        @DrawableRes statusIconDrawableResource: Int?,
        @ColorRes statusIconColorFilter: Int?
    ) {
        this.visibility = View.VISIBLE
        this.background = androidx.core.content.ContextCompat.getDrawable(
            context,
            backgroundResource
        )
        if (statusIconDrawableResource != null && statusIconColorFilter != null) {
            findCachedView(R.id.statusIcon)?.visibility = View.VISIBLE
            findCachedView(R.id.statusIcon)?.let { view ->
                (view as ImageView).setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(
                        context,
                        statusIconDrawableResource
                    )
                )
            }
            // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the
            // resolved tint.
            findCachedView(R.id.statusIcon)?.let { view ->
                (view as ImageView).setColorFilter(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        statusIconColorFilter
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            findCachedView(R.id.spacer)?.visibility = View.VISIBLE
        } else {
            findCachedView(R.id.statusIcon)?.visibility = View.GONE
            findCachedView(R.id.spacer)?.visibility = View.GONE
        }
        findCachedView(R.id.statusText)?.let { view ->
            (view as TextView).text = text
        }
        // Text colour is set only for non-empty text; with empty text the spacer is hidden even if
        // the icon branch above just made it visible.
        if (text.isNotEmpty()) {
            findCachedView(R.id.statusText)?.visibility = View.VISIBLE
            findCachedView(R.id.statusText)?.let { view ->
                (view as TextView).setTextColor(androidx.core.content.ContextCompat.getColor(context, textColor))
            }
        } else {
            findCachedView(R.id.spacer)?.visibility = View.GONE
        }
    }
}
