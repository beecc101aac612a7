/*
 * Drives a class status area that shows either a price block with an expandable description or a
 * status pill for booked, attended, pending or upgrade states. Each show method makes this view
 * visible, switches between scpwdContainer and statusTagContainer, and then fills in the children
 * found through findCachedView. applyState wires the price block's open and close handler.
 * expanded is reset to false by showPriceTag and is read by that handler to decide whether the
 * pill comes back when the description collapses. hide removes the whole view without touching its
 * children.
 */
package com.mimevik.app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils

class ClassStatusTag(context: Context, attrs: AttributeSet) :
    AttributeLinearLayout(context, attrs) {

    /**
     * Read only by the handler in applyState; showPriceTag is the only shown code that writes it,
     * and it writes false.
     */
    var expanded: Boolean = false

    // cache of child views looked up by id
    private val viewCache = mutableMapOf<Int, View>()

    init {
        applyAttributes(context, attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        // Attaching to this view makes the inflated children reachable through findViewById in
        // findCachedView.
        LayoutInflater.from(context).inflate(R.layout.layout_class_status_tag, this, true)
    }

    override fun applyState() {
        // The handler is registered only when scpwdContainer exists; on each run it looks the
        // views up again through the cache.
        findCachedView(R.id.scpwdContainer)?.let {
            // tapping the container toggles the price description open and closed
            kotlin.jvm.internal.k_2.S0(findCachedView(R.id.scpwdContainer) as LinearLayout) {
                // Read before any change, so it holds the state being left; a missing
                // scpwdTextViewContainer counts as collapsed.
                val isExpanded = findCachedView(R.id.scpwdTextViewContainer)?.visibility == View.VISIBLE
                if (findCachedView(R.id.scpwdContainer) != null) {
                    findCachedView(R.id.scpwdTextViewContainer)?.visibility =
                        if (isExpanded) View.GONE else View.VISIBLE
                    // The icon reflects the next action: expand_more after collapsing, expand_less
                    // after expanding.
                    findCachedView(R.id.expandButton)?.let { view ->
                        (view as ImageButton).setImageResource(
                            if (isExpanded) R.drawable.baseline_expand_more_24 else R.drawable.baseline_expand_less_24
                        )
                    }
                    context?.let { context ->
                        if (isExpanded) {
                            // On collapse the label row switches to radius_saved_full; on expand
                            // it switches to radius_top_background_tertiary.
                            findCachedView(R.id.scpwdLabelAndPriceContainer)?.let { linearLayout ->
                                (linearLayout as LinearLayout).background =
                                    androidx.core.content.ContextCompat.getDrawable(
                                        context,
                                        R.drawable.radius_saved_full
                                    )
                            }
                            // The pill returns on collapse only if expanded is true; right after
                            // showPriceTag it is false, so the pill stays hidden.
                            findCachedView(R.id.statusTagContainer)?.visibility =
                                if (expanded) View.VISIBLE else View.GONE
                        } else {
                            findCachedView(R.id.scpwdLabelAndPriceContainer)?.let { linearLayout ->
                                (linearLayout as LinearLayout).background =
                                    androidx.core.content.ContextCompat.getDrawable(
                                        context,
                                        R.drawable.radius_top_background_tertiary
                                    )
                            }
                            findCachedView(R.id.statusTagContainer)?.visibility = View.GONE
                        }
                    }
                    // Requests a redraw after the background and visibility changes above.
                    findCachedView(R.id.scpwdContainer)?.invalidate()
                }
                // The handler ends with Unit as its explicit last expression.
                Unit
            }
        }
    }

    /**
     * Same lookup cache as in the status view: only found views are stored, and a missing id is
     * searched again on each call.
     */
    private fun findCachedView(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also {
        viewCache[id] = it
    }

    /**
     * Only this view's visibility changes; its children keep whatever the last show method set.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Switches to price mode and resets expanded. UiUtils.formatPrice receives both the price and
     * the countryCode. A null text leaves the description view empty.
     */
    fun showPriceTag(price: Double, countryCode: String, text: String?) {
        this.visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.let { view ->
            (view as LinearLayout).visibility = View.VISIBLE
        }
        findCachedView(R.id.statusTagContainer)?.let { view ->
            (view as LinearLayout).visibility = View.GONE
        }
        expanded = false
        val formattedPrice = UiUtils.formatPrice(context, price, countryCode)
        findCachedView(R.id.scpwdPriceTextView)?.let { view ->
            (view as TextView).text = formattedPrice
        }
        findCachedView(R.id.scpwdTextView)?.let { view ->
            (view as TextView).text = text
        }
    }

    /**
     * attended takes precedence over position, and position is checked only for null. Example:
     * position 3 with attended false gives booking_position filled with "3". Position 0 still uses
     * booking_position with "0", and null falls back to the plain booked string.
     */
    fun showBookedTag(position: Int?, attended: Boolean) {
        this.visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.let { view ->
            (view as LinearLayout).visibility = View.GONE
        }
        findCachedView(R.id.statusTagContainer)?.let { view ->
            (view as LinearLayout).visibility = View.VISIBLE
        }
        findCachedView(R.id.statusTagTextView)?.let { view ->
            (view as TextView).apply {
                text = if (attended) {
                    context.getString(R.string.attended)
                } else if (position != null) {
                    context.getString(R.string.booking_position, position.toString())
                } else {
                    context.getString(R.string.booked)
                }
                setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.secondary))
                // Clears any compound icon that showUpgradeTag may have left on this shared
                // TextView.
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                background = androidx.core.content.ContextCompat.getDrawable(
                    context,
                    R.drawable.radius_booked
                )
                // setTextSize(float) works in sp; the same 15 is passed on to
                // UiUtils.autoSizeText.
                setTextSize(15f)
                UiUtils.autoSizeText(view, 15f)
            }
        }
    }

    /**
     * Same container switch as showBookedTag, with a fixed pending string, the warning colour and
     * the radius_pending background.
     */
    fun showPendingTag() {
        this.visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.let { view ->
            (view as LinearLayout).visibility = View.GONE
        }
        findCachedView(R.id.statusTagContainer)?.let { view ->
            (view as LinearLayout).visibility = View.VISIBLE
        }
        findCachedView(R.id.statusTagTextView)?.let { view ->
            (view as TextView).apply {
                text =
                    context.getString(R.string.app_class_details_status_pending)
                setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.warning))
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                background = androidx.core.content.ContextCompat.getDrawable(
                    context,
                    R.drawable.radius_pending
                )
                setTextSize(15f)
                UiUtils.autoSizeText(view, 15f)
            }
        }
    }


    /**
     * Unlike the booked and pending tags, this one puts a crown icon, tinted membersOnly with
     * SRC_IN, on the left of the text.
     */
    fun showUpgradeTag() {
        this.visibility = View.VISIBLE
        findCachedView(R.id.scpwdContainer)?.let { view ->
            (view as LinearLayout).visibility = View.GONE
        }
        findCachedView(R.id.statusTagContainer)?.let { view ->
            (view as LinearLayout).visibility = View.VISIBLE
        }
        findCachedView(R.id.statusTagTextView)?.let { view ->
            (view as TextView).apply {
                text = context.getString(R.string.tag_upgrade)
                setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.membersOnly))
                // If getDrawable returns null, the apply block is skipped and no icon is set.
                val drawable =
                    androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_crown)
                        ?.apply {
                            colorFilter = PorterDuffColorFilter(
                                androidx.core.content.ContextCompat.getColor(
                                    getContext(),
                                    R.color.membersOnly
                                ), PorterDuff.Mode.SRC_IN
                            )
                        }
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.transparent))
                background = androidx.core.content.ContextCompat.getDrawable(
                    context,
                    R.drawable.radius_background_upgrade
                )
                setTextSize(15f)
                UiUtils.autoSizeText(view, 15f)
            }
        }
    }


}
