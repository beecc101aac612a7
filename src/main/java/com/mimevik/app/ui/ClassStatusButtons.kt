/*
 * Renders the action buttons for a class card as a LinearLayout and picks which controls show for
 * each booking state. A caller calls one show method per state change, such as showBookNow,
 * showBooked, showSaveable, showSwipeable or showWaitlistable. Each show method sets the
 * visibility of the shared book button, cancel button, swipe slider and spacer, then sets the text
 * and colors and binds a tap block that forwards to the StatusListener. Every view is looked up
 * through findCachedView, which reuses one map of views. disableButtons and restoreButtons form a
 * pair that share snapshot fields, so they are meant to be called in that order around an
 * in-flight action.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.AppEnv
import com.mimevik.app.util.applySpans
import com.mimevik.app.util.formatPrice
import com.mimevik.app.util.volley.VolleyUtil
import com.ncorti.slidetoact.SlideToActView
import kotlin.jvm.internal.k_2

/**
 * Shows the action buttons of a class for its current status.
 */
class ClassStatusButtons(
    context: Context,
    attrs: AttributeSet
) : com.mimevik.app.ui.AttributeLinearLayout(context, attrs) {

    /**
     * Nullable receiver for every button callback. Each block calls it with ?., so while it is
     * null taps do nothing. The field is read when a block runs, not when it is built, so setting
     * it after a show method still works.
     */
    var listener: com.mimevik.app.ui.ClassStatusButtons.StatusListener? = null

    enum class Status {
        WAITLISTABLE,
        WAITLISTED,
        SWIPEABLE,
        SAVEABLE,
        SAVED,
        BOOK_FOR_PRICE,
        BOOK_AGAIN,
        BOOK_NOW,
        BOOKED,
        ATTENDED,
        PURCHASE_PENDING
    }

    /**
     * Callbacks raised by the blocks bound in the show methods and by the slide listener in
     * showSwipeable. Each method takes no arguments, so the receiver must already know which class
     * the buttons belong to.
     */
    interface StatusListener {

        fun onBookAgain()

        fun onBookForPrice()

        fun onBookNow()

        /**
         * Raised by the cancel button in showBooked and showSwipeable, and also in showSaved,
         * where that button reads as removing the class from saved, so the receiver must tell
         * these cases apart from its own state.
         */
        fun onCancel()

        fun onJoinWaitlist()

        fun onSave()

        fun onSwipeComplete()

        fun onRemoveFromWaitlist()

        fun onPurchasePendingTap()
    }

    /**
     * Maps a view id to the view found for it. Only non-null lookups are stored, so an id with no
     * matching view falls back to findViewById on every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Enabled states captured by disableButtons and reapplied by restoreButtons. They default to
     * true but are meaningful only while isDisabledForAction is set.
     */
    private var bookButtonWasEnabled = true
    private var cancelButtonWasEnabled = true
    private var swipeButtonWasEnabled = true
    /**
     * Guards the snapshot so a second disableButtons call can't overwrite the saved states with
     * the false values it just set, and a restoreButtons call without a prior disable does
     * nothing.
     */
    private var isDisabledForAction = false

    /**
     * The only constructor takes a non-null AttributeSet, which is handed to the base class's
     * applyAttributes here.
     */
    init {
        applyAttributes(context, attrs)
    }

    /**
     * Base-class hook left empty, because each show method sets up all the state it needs on its
     * own.
     */
    override fun applyState() {
        // nop
    }

    /**
     * Base-class hook that builds the children.
     */
    override fun setupViews(
        context: Context,
        attrs: AttributeSet?
    ) {
        // attachToRoot is true, so the layout's views become direct descendants of this view,
        // which is what lets findViewById in findCachedView resolve their ids.
        LayoutInflater.from(context).inflate(
            R.layout.layout_class_status_button,
            this,
            true
        )
    }

    /**
     * Finds a view and caches it.
     */
    fun findCachedView(id: Int): View? {
        // On a cache hit the stored view is returned without walking the hierarchy. On a miss,
        // findViewById searches this view's descendants and returns null when the id is absent.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    /**
     * Disables the buttons.
     * Remembers previous enabled state for restoreButtons().
     */
    fun disableButtons() {
        // Snapshot and disable happen only once per disable/restore cycle. For example, with
        // bookButton enabled, the first call stores true and disables it. A second call is
        // skipped, so restoreButtons later turns it back on. A missing view records false.
        if (!isDisabledForAction) {
            isDisabledForAction = true
            // Save current states
            val bookButton = findCachedView(R.id.bookButton) as? AnimatedButton
            bookButtonWasEnabled = bookButton?.isEnabled ?: false
            bookButton?.setEnabled(false)

            val cancelButton = findCachedView(R.id.cancelButton) as? AnimatedButton
            cancelButtonWasEnabled = cancelButton?.isEnabled ?: false
            cancelButton?.setEnabled(false)

            val swipeButton = findCachedView(R.id.swipeButton) as? SlideToActView
            swipeButtonWasEnabled = swipeButton?.isEnabled ?: false
            swipeButton?.isEnabled = false
        }
    }

    /**
     * Every show method sets visibility back to VISIBLE, so calling any of them undoes this.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Shows the transient error container for the given error.
     */
    @SuppressLint("SetTextI18n")
    fun showTransientError(errorViewModel: VolleyUtil.ApiErrorViewModel) {
        (findCachedView(R.id.transientErrorContainer) as? LinearLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.transientErrorTitle) as? TextView)?.text = errorViewModel.errorTitle ?: context.getString(R.string.app_api_error_dialog_title)
        (findCachedView(R.id.transientErrorMessage) as? TextView)?.text = errorViewModel.errorMessage
        (findCachedView(R.id.transientErrorSubTitle) as? TextView)?.visibility = if (AppEnv.env.showErrorCode) View.VISIBLE else View.GONE
        (findCachedView(R.id.transientErrorSubTitle) as? TextView)?.text = "[Source: ${errorViewModel.errorSource}] [Message: ${errorViewModel.errorSubtitle}]"
    }

    /**
     * Book-again layout: only the book button container shows, and the button is always enabled,
     * because it has no confirmed flag.
     */
    fun showBookAgain() {
        // Each show method starts by making the whole view visible, so a state shown after hide()
        // appears again.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // The spacer is shown only in the swipe layout. Every other state hides it.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_quaternary)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.book_again)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = null

        (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // The block handed to k_2.S0 forwards to onBookAgain. initTouchListener is called
                // afterward on the same button, as in every state that enables the book button.
                listener?.onBookAgain()
            }
        }
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
    }

    /**
     * Shows "Book for $X" button with text-based loading support.
     * @param price The booking price
     * @param countryCode The country code for price formatting
     * @param confirmed Whether the button is enabled
     * @param freeBooking Whether the free booking is loading
     * @param reserved Whether the reservation is loading
     */
    fun showBookForPrice(
        price: Double,
        countryCode: String,
        confirmed: Boolean,
        freeBooking: Boolean,
        reserved: Boolean
    ) {
        // The loading flags are checked in order: freeBooking wins over reserved, and the price
        // text shows only when both are false. For example, freeBooking=true with reserved=true
        // shows the free-booking loading text with the loading bar visible. The confirmed flag is
        // separate and only decides whether the button is enabled and bound to onBookForPrice.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Hidden here as in every single-button state.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_quaternary)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = null

        // Setup text and loading state
        if (freeBooking) {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.VISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.app_class_book_for_free_button_loading_title)
        } else if (reserved) {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.VISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.app_class_details_book_button_reserving_loading_text)
        } else {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.INVISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(
                R.string.book_class_for_x,
                context.formatPrice(price, countryCode)
            )
        }

        // Setup enabled state and action
        if (confirmed) {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // With confirmed false, the button is disabled, k_2.S0 gets an empty block and
                    // resetBackgroundFilter runs. With true, it gets this call and
                    // initTouchListener runs instead.
                    listener?.onBookForPrice()
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = false
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // no op
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.resetBackgroundFilter()
        }
    }

    /**
     * Shows "Book Now" button with text-based loading support.
     * @param confirmed Whether the button is enabled
     * @param freeBooking Whether the free booking is loading
     */
    fun showBookNow(
        confirmed: Boolean,
        freeBooking: Boolean
    ) {
        // Same structure as showBookForPrice but with one loading flag: freeBooking=true shows the
        // loading text with the bar visible, otherwise the button reads book now and the bar is
        // INVISIBLE, so it keeps its space.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden as in every state but the swipe layout.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_quaternary)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = null

        // Setup text and loading state
        if (freeBooking) {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.VISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.app_class_book_for_free_button_loading_title)
        } else {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.INVISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.book_now)
        }

        // Setup enabled state and action
        if (confirmed) {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // Bound only when confirmed is true. The disabled branch hands k_2.S0 an empty
                    // block.
                    listener?.onBookNow()
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = false
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // no op
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.resetBackgroundFilter()
        }
    }

    /**
     * Booked layout: only the cancel button shows. Its enabled state isn't set here, so it keeps
     * whatever state it last had, including a state set by disableButtons.
     */
    fun showBooked() {
        // Makes the container visible again in case hide() ran.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.GONE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden, because only the cancel button is on screen.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.VISIBLE

        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.text = context.getString(R.string.cancel_booking)
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // Cancelling a booking uses the same onCancel callback as showSaved and
                // showSwipeable.
                listener?.onCancel()
            }
        }
    }

    /**
     * Shows the purchase pending button with a title and a subtitle.
     */
    @SuppressLint("SetTextI18n")
    fun showPurchasePending() {
        // Purchase-pending layout keeps the book button enabled, so the user can tap it while the
        // purchase is open.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden as in the other single-button states.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_quaternary)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(ContextCompat.getColor(context, R.color.white))
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = null

        // Unlike showWaitlistable, the title and subtitle are joined without spans, so both lines
        // render at the button's own size and style.
        val titleText = context.getString(R.string.app_class_details_book_button_purchase_pending_title)
        val subText = context.getString(R.string.app_class_details_book_button_purchase_pending_subtitle)
        // The newline puts the subtitle on a second line of the button, for example
        // "Title\nSubtitle".
        val fullText = "$titleText\n$subText"

        (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = fullText
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // Tap goes to onPurchasePendingTap. The button is always enabled here, with no
                // confirmed flag.
                listener?.onPurchasePendingTap()
            }
        }
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
    }

    /**
     * Shows "Save Class" button with text-based loading support.
     * @param confirmed Whether the button is enabled
     * @param freeBooking Whether the save is loading
     */
    fun showSaveable(
        confirmed: Boolean,
        freeBooking: Boolean
    ) {
        // Outlined style: the background uses tertiary borders instead of the filled background of
        // the other states. The non-loading branch casts bookButton without a check, so that view
        // must exist and be an AnimatedButton.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden as in the other single-button states.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_tertiary_borders)

        // Text color depends on whether the button is enabled
        val initialTextColor = if (confirmed) {
            // The shown color is tertiary only when enabled, while defaultTextColor is always set
            // to tertiary. Every other state sets defaultTextColor to null.
            ContextCompat.getColor(context, R.color.tertiary)
        } else {
            // A disabled save button starts in grey.
            ContextCompat.getColor(context, R.color.quantum_grey)
        }
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(initialTextColor)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = ContextCompat.getColor(context, R.color.tertiary)

        // Setup text and loading state
        if (freeBooking) {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.VISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.app_class_details_book_button_save_loading_text)
        } else {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.INVISIBLE
            (findCachedView(R.id.bookButton) as AnimatedButton).setTextWithIcon(
                context.getString(R.string.save_class),
                context.getDrawable(R.drawable.icon_heart_empty)
            )
        }

        // Setup enabled state and action
        if (confirmed) {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // Bound only when confirmed is true. Otherwise the button is disabled and
                    // given an empty block.
                    listener?.onSave()
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = false
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // no op
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.resetBackgroundFilter()
        }
    }

    /**
     * Saved layout reuses the cancel button to remove the class from saved.
     */
    fun showSaved() {
        // Makes the container visible again in case hide() ran.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.GONE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden because only the cancel button shows.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.VISIBLE

        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.text = context.getString(R.string.remove_from_saved)
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // Remove from saved
                listener?.onCancel()
            }
        }
    }

    /**
     * The only layout with two controls: the swipe slider plus the cancel button, with the spacer
     * between them.
     */
    fun showSwipeable() {
        // Makes the container visible again in case hide() ran.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.GONE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        // Visible only in this state, to separate the slider from the cancel button.
        findCachedView(R.id.buttonSpacer)?.visibility = View.VISIBLE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.VISIBLE

        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.text = context.getString(R.string.cancel_booking)
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // Same onCancel callback as showBooked and showSaved.
                listener?.onCancel()
            }
        }

        (findCachedView(R.id.swipeButton) as? SlideToActView)?.onSlideCompleteListener = object : SlideToActView.OnSlideCompleteListener {
            // A new listener object is assigned on each call, replacing the previous one.
            override fun onSlideComplete(view: SlideToActView) {
                // Casts without a check, so swipeButton must exist. The completed slide is
                // forwarded only while the slider's activated flag is false.
                if (!(findCachedView(R.id.swipeButton) as SlideToActView).isActivated) {
                    // This is the only callback not routed through k_2.S0.
                    listener?.onSwipeComplete()
                }
            }
        }
    }

    /**
     * Shows "Register On Waitlist" button with text-based loading support.
     * @param count Current waitlist count to display
     * @param confirmed Whether the button is enabled
     * @param freeBooking Whether the waitlist registration is loading
     */
    fun showWaitlistable(
        count: Int?,
        confirmed: Boolean,
        freeBooking: Boolean
    ) {
        // Waitlist layout: freeBooking shows the loading text. Otherwise the title is shown, plus
        // a smaller second line with the waitlist count when one is known.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.VISIBLE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden as in the other single-button states.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.GONE

        // Read once and reused for the text color below.
        val colorWhite = ContextCompat.getColor(context, R.color.white)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.background = context.getDrawable(R.drawable.radius_background_quaternary)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.setTextColor(colorWhite)
        (findCachedView(R.id.bookButton) as? AnimatedButton)?.defaultTextColor = null

        // Setup text and loading state
        if (freeBooking) {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.VISIBLE
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = context.getString(R.string.app_class_register_on_waitlist_button_loading_title)
        } else {
            (findCachedView(R.id.bookButtonLoading) as? LoadingBar)?.visibility = View.INVISIBLE
            // Handle count display with smaller font
            val titleText = context.getString(R.string.register_on_waitlist)
            // The subtitle is added only for a count of 0 or more. A null or negative count falls
            // through to the plain title. For example, count=3 turns into countText "3", which is
            // formatted into the subtitle resource, then joined to the title with a newline.
            val buttonText = if (count != null && count >= 0) {
                // The same string is both the format argument and the text handed to applySpans
                // with the bold StyleSpan, so both must match.
                val countText = count.toString()
                // The count fills the subtitle resource's format argument.
                val infoText = context.getString(R.string.app_class_details_book_button_waitlist_subtitle, countText)
                // The newline splits the button into a title line and an info line, and the spans
                // below give each its own size.
                val text = "$titleText\n$infoText"
                // Spans attach to this copy of the text, which becomes the button text.
                val spannableString = SpannableString(text)

                // Apply font family to info text - requires API 28+
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    ResourcesCompat.getFont(context, R.font.main_regular)?.let { font ->
                        spannableString.applySpans(infoText, TypefaceSpan(font))
                    }
                }

                // Apply size to main text
                spannableString.applySpans(titleText, AbsoluteSizeSpan(16, true))

                // Apply size to info text
                spannableString.applySpans(infoText, AbsoluteSizeSpan(12, true))

                // Make the count bold
                spannableString.applySpans(countText, StyleSpan(Typeface.BOLD))

                // The styled two-line text.
                spannableString
            } else {
                // Wrapped so both branches yield a SpannableString.
                SpannableString(titleText)
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.text = buttonText
        }

        // Setup enabled state and action
        if (confirmed) {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = true
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // Bound only when confirmed is true. Otherwise the button is disabled and
                    // given an empty block.
                    listener?.onJoinWaitlist()
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.initTouchListener()
        } else {
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.isEnabled = false
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.let { button ->
                k_2.S0(button) {
                    // no op
                }
            }
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.resetBackgroundFilter()
        }
    }

    /**
     * Waitlisted layout: only the cancel button shows, relabeled to remove the user from the
     * waitlist.
     */
    fun showWaitlisted() {
        // Makes the container visible again in case hide() ran.
        visibility = View.VISIBLE
        (findCachedView(R.id.bookButtonContainer) as? FrameLayout)?.visibility = View.GONE
        (findCachedView(R.id.swipeButtonContainer) as? FrameLayout)?.visibility = View.GONE
        // Spacer hidden because only the cancel button shows.
        findCachedView(R.id.buttonSpacer)?.visibility = View.GONE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.visibility = View.VISIBLE
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.text = context.getString(R.string.remove_me_from_waitlist)
        (findCachedView(R.id.cancelButton) as? AnimatedButton)?.let { button ->
            k_2.S0(button) {
                // Uses its own callback, not onCancel as the booked and saved states do.
                listener?.onRemoveFromWaitlist()
            }
        }
    }

    /**
     * Restores buttons to their previous enabled state.
     */
    fun restoreButtons() {
        // Restores only after a matching disableButtons. The snapshot is applied as is, so an
        // enabled state set by a show method between disable and restore is replaced by the value
        // captured at disable time.
        if (isDisabledForAction) {
            // Cleared first so the next disableButtons takes a fresh snapshot.
            isDisabledForAction = false
            // Restore previous states
            (findCachedView(R.id.bookButton) as? AnimatedButton)?.setEnabled(bookButtonWasEnabled)

            (findCachedView(R.id.cancelButton) as? AnimatedButton)?.setEnabled(cancelButtonWasEnabled)

            (findCachedView(R.id.swipeButton) as? SlideToActView)?.isEnabled = swipeButtonWasEnabled
        }
    }
}
