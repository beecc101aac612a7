/*
 * Turns a list of Timeable items (classes, daily passes, sessions, headers and no-result rows)
 * into the rows of a sectioned RecyclerView. groupTimeables can group items under a formatted day
 * or month key, insert a BookableHeaderViewModel before each group and stamp every row with the
 * index of its group's header. getSectionType hands that index back to SectionedAdapter.
 * getItemViewType maps each item to a numeric view type, onCreateViewHolder inflates the matching
 * holder, and each holder's bind casts the item and hides the row when the cast fails. A spinner
 * row can be added after the data with showPaginationLoader, and row clicks go to the optional
 * BookableListener.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import storage.StorageProvider

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.PurchasePaymentModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.viewModel.BookableHeaderViewModel
import com.mimevik.app.model.viewModel.NoSearchResultViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.BookableBottomStatusView
import com.mimevik.app.ui.BookableTopStatusView
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.applySpans
import com.mimevik.app.util.formatPrice

import java.util.Calendar
import java.util.Date

/**
 * Rows are drawn straight from data, so a sectioned list needs data built by groupTimeables first.
 * paddingLeft and paddingRight are applied only to the sticky header view (type 2), not to
 * ordinary rows.
 */
class BookableAdapter(
    var data: List<Timeable> = ArrayList(),
    val listener: BookableListener? = null,
    val paddingLeft: Int = 0,
    val paddingRight: Int = 0
) : SectionedAdapter<BookableAdapter.BookableViewHolder, BookableAdapter.BookableViewHolder>() {

    companion object {

        /**
         * Returns a new flat list: for each key, a header followed by that key's items. Kotlin's
         * groupBy keeps keys in order of first appearance and does not sort the items. Items with
         * equal keys end up together even when they are far apart in the input.
         */
        fun groupTimeables(
            context: Context,
            timeables: List<Timeable>,
            withHeaders: Boolean,
            groupBy: DatasetType
        ): List<Timeable> {

            // Without headers the input comes back untouched and no headerPosition is written, so
            // getSectionType reports whatever the items already hold.
            if (!withHeaders) return timeables

            // Running index in the flattened output where the next header will sit. The flatMap
            // lambda below updates it, and that lambda runs in order over the groups.
            var section = 0

            return timeables
                .groupBy {
                    // Each item supplies its own time zone, which is passed to A1 together with
                    // the start time.
                    val timeZone = it.timeZone(context)
                    // The string A1 returns is both the grouping key and the header's display
                    // name, so items whose formatted strings are equal share one section.
                    when (groupBy) {
                        DatasetType.BY_DAY -> {
                            val key = it.startTime()

                            // Both calendars are built in the device's default zone, and g1
                            // receives them to choose between the two format patterns below.
                            val calendarItem = Calendar.getInstance().apply {
                                timeInMillis = key
                            }
                            val calendarToday = Calendar.getInstance().apply {
                                timeInMillis = System.currentTimeMillis()
                            }

                            // the year is only shown for dates outside the current year
                            val format = if (androidx.activity.r.g1(calendarItem, calendarToday))
                                "EEEE MMMM dd"
                            else
                                "yyyy EEEE MMMM dd"

                            // Pattern "EEEE MMMM dd" or "yyyy EEEE MMMM dd", depending on g1, is
                            // passed to A1.
                            androidx.activity.r.A1(key, format, timeZone, context)
                        }

                        // Same flow as BY_DAY, but the month patterns put all of a month's items
                        // under one header.
                        DatasetType.BY_MONTH -> {
                            val key = it.startTime()

                            val calendarItem = Calendar.getInstance().apply {
                                timeInMillis = key
                            }
                            val calendarToday = Calendar.getInstance().apply {
                                timeInMillis = System.currentTimeMillis()
                            }

                            // Without a year, the key is only the month name; otherwise the year
                            // follows the month.
                            val format =
                                if (androidx.activity.r.g1(calendarItem, calendarToday)) "MMMM"
                                else "MMMM yyyy"

                            androidx.activity.r.A1(key, format, timeZone, context)
                        }
                    }
                }.flatMap { monthToDates ->
                    if (monthToDates.value.isEmpty()) listOf<Timeable>()
                    else monthToDates
                        .value
                        .toMutableList()
                        .apply { add(0, BookableHeaderViewModel(monthToDates.key)) }
                        .map {
                            // Example: groups of 2 and 3 items become [H,a,b,H,c,d,e]. The first
                            // block (header plus 2 items = 3 rows) gets headerPosition 0, and
                            // section then advances to 3. The second block of 4 rows gets
                            // headerPosition 3, which is the index of its own header.
                            it.headerPosition = section
                            // The header object itself is stamped too, so a header's
                            // headerPosition equals its own index.
                            it
                        }.also { block -> section += block.size }
                }
        }

        /**
         * Chooses whether groupTimeables builds one section per formatted day or per formatted
         * month.
         */
        enum class DatasetType {
            BY_DAY, BY_MONTH
        }
    }

    /**
     * bind receives the row item as Any, and each subclass does its own safe cast. The listener
     * passed in may be null.
     */
    abstract class BookableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(data: Any, listener: BookableListener?)
    }

    /**
     * Shows a date or month group title. It serves both the in-list header (type 1) and the sticky
     * header (type 2).
     */
    class HeaderViewHolder(
        view: View
    ) : BookableViewHolder(
        view
    ) {
        /**
         * The row starts hidden and becomes visible only if the item is a BookableHeaderViewModel,
         * so any other item type leaves an empty, gone row.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? BookableHeaderViewModel)?.let {
                itemView.visibility = View.VISIBLE
                // A null name is shown as empty text.
                itemView.findViewById<TextView>(R.id.name)?.text = it.name ?: ""
            }
        }
    }

    /**
     * Shows the message text of a NoSearchResultViewModel.
     */
    class NoResultViewHolder(
        view: View
    ) : BookableViewHolder(
        view
    ) {
        /**
         * Same hide-then-show pattern as HeaderViewHolder. Here the name view is looked up without
         * a null check.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? NoSearchResultViewModel)?.let {
                itemView.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.name).text = it.name ?: ""
            }
        }
    }

    /**
     * Used for view type 7. It inflates the class layout but always hides it, so unknown items and
     * positions out of range take no space.
     */
    class EmptyViewHolder(view: View) : BookableViewHolder(view) {
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
        }
    }

    class SessionViewHolder(view: View) : BookableViewHolder(view) {
        /**
         * Fills a session card. The text changes depending on whether the session has a swipe-out
         * date.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? SessionModel)?.let {
                itemView.visibility = View.VISIBLE

                // The click target is the inner root layout, not itemView. Taps are dropped when
                // no listener was given.
                itemView.findViewById<LinearLayout>(R.id.root)?.setOnClickListener { _ -> listener?.onSessionSelected(it) }

                val timeZone = it.timeZone(itemView.context)

                // Every "." is removed from the text A1 returns before it is used and bolded.
                val date = androidx.activity.r.A1(it.startTime(), "E dd MMM", timeZone, itemView.context).replace(".", "")
                val startTime = androidx.activity.r.A1(it.startTime(), "hh:mma", timeZone, itemView.context)

                // A non-null swipeOutDate shows "date, start – end" plus a duration. A null value
                // shows only the date and start time and hides the duration view.
                val swipeOutDate = it.swipeOutDate
                if (swipeOutDate != null) {
                    val endTime = androidx.activity.r.A1(it.endTime(), "hh:mma", timeZone, itemView.context)

                    itemView.findViewById<TextView>(R.id.dateSession)?.text = SpannableString(
                        itemView.context.getString(R.string.app_my_activity_session_view_date_start_tine_end_time, date,
                            startTime, endTime)
                    ).apply {
                        // Each of the three formatted values is passed to applySpans with its own
                        // bold StyleSpan.
                        applySpans(date, StyleSpan(Typeface.BOLD))
                        applySpans(startTime, StyleSpan(Typeface.BOLD))
                        applySpans(endTime, StyleSpan(Typeface.BOLD))
                    }

                    // The duration fields below are read from calendars in the device's default
                    // zone, not from the item's timeZone.
                    val startInMillis = it.startTime()
                    val endInMillis = it.endTime()

                    val startDate = Calendar.getInstance().apply { time = Date(startInMillis) }
                    val endDate = Calendar.getInstance().apply { time = Date(endInMillis) }

                    val startDateDayOfYear = startDate.get(Calendar.DAY_OF_YEAR)
                    val endDateDayOfYear = endDate.get(Calendar.DAY_OF_YEAR)
                    val startDateHour = startDate.get(Calendar.HOUR_OF_DAY)
                    val endDateHour = endDate.get(Calendar.HOUR_OF_DAY)
                    val startDateMinute = startDate.get(Calendar.MINUTE)
                    val endDateMinute = endDate.get(Calendar.MINUTE)

                    // duration in minutes between start and end
                    var duration = (endDateDayOfYear - startDateDayOfYear) * 60 * 24
                    duration -= startDateHour * 60
                    duration += endDateHour * 60 + endDateMinute - startDateMinute

                    // 105 minutes is formatted as "01h45", and the whole string is bolded.
                    itemView.findViewById<TextView>(R.id.durationSession)?.text = "%02dh%02d".format(duration / 60, duration % 60).let { formattedDate ->
                        SpannableString(formattedDate).apply {
                            applySpans(formattedDate, StyleSpan(Typeface.BOLD))
                        }
                    }
                    // Set explicitly because a recycled row may have hidden this view in the else
                    // branch.
                    itemView.findViewById<TextView>(R.id.durationSession)?.visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.dateSession)?.text =
                        itemView.context.getString(R.string.app_my_activity_session_view_date_start_time, date, startTime)

                    itemView.findViewById<TextView>(R.id.durationSession)?.visibility = View.GONE
                }

                itemView.findViewById<ClubView>(R.id.clubLayout)?.invisible = View.INVISIBLE
                itemView.findViewById<ClubView>(R.id.clubLayout)?.club = it.club(itemView.context)

                // Builds the drawable name from the club's lower-cased brand code. With a null
                // club or code, the template produces "icon_logo_null".
                val brandIconIdentifier =
                    itemView.resources.getIdentifier("icon_logo_${it.club(itemView.context)?.brandCode?.lowercase()}", "drawable", itemView.context.packageName)
                // getIdentifier returns 0 when no such drawable exists. The icon is then cleared
                // to null, so a recycled row does not keep an old logo.
                itemView.findViewById<ImageView>(R.id.sessionMembershipBrand)?.setImageDrawable(
                    if (brandIconIdentifier != 0) itemView.resources.getDrawable(
                        brandIconIdentifier,
                        null
                    ) else null
                )

                // The membership ID comes from the stored user, not from the session. A missing
                // user or membership gives null text.
                itemView.findViewById<TextView>(R.id.sessionMembershipId)?.text = StorageProvider.userStorage.getUser(itemView.context)?.membership?.memberFirstId?.toString()

            }
        }
    }

    open class ClassViewHolder constructor(view: View) : BookableViewHolder(view) {
        /**
         * Fills a class card: times, name, top status badge, price, capacity, bottom status, club
         * and instructors. PastClassViewHolder runs this first and then overrides parts of it.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? ClassModel)?.let {
                itemView.visibility = View.VISIBLE

                itemView.setOnClickListener { _ -> listener?.onClassSelected(it) }
                // Hidden here on every bind. Only PastClassViewHolder turns it back on, so a
                // recycled past-class view does not keep its rate buttons.
                itemView.findViewById<LinearLayout>(R.id.rateLayout).visibility = View.GONE

                // Upcoming or cancelled classes get the card background. A past class that is not
                // cancelled gets the disabled background.
                itemView.findViewById<LinearLayout>(R.id.root).background =
                    if (!it.isPast || it.isCancelled()) ContextCompat.getDrawable(itemView.context, R.color.classCardViewBackground)
                    else ContextCompat.getDrawable(itemView.context, R.color.disabledBackground)

                val timeZone = it.timeZone(itemView.context)

                itemView.findViewById<TextView>(R.id.startTime)?.text = androidx.activity.r.o1(itemView.context, timeZone, it.startTime())
                itemView.findViewById<TextView>(R.id.endTime)?.text = androidx.activity.r.o1(itemView.context, timeZone, it.endTime())

                itemView.findViewById<TextView>(R.id.className)?.maxLines = 2
                itemView.findViewById<TextView>(R.id.className)?.ellipsize = TextUtils.TruncateAt.END
                itemView.findViewById<TextView>(R.id.className)?.text = it.name() ?: ""

                val user = StorageProvider.userStorage.getUser(itemView.context)
                // A blocked membership or a penalty counts as blocked. A missing user counts as
                // not blocked.
                val isUserBlocked = user?.isMembershipBlocked() == true || user?.isPenalised() == true
                val status = it.status(isUserBlocked)

                // Price and top badge are reset before the when block so a recycled row keeps
                // neither. Statuses handled by the else branch leave both cleared.
                itemView.findViewById<TextView>(R.id.classPrice)?.visibility = View.GONE
                itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, null) }

                when (status) {
                    ClassModel.ClassStatus.SAVED ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.SAVED) }
                    ClassModel.ClassStatus.UPGRADE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.UPGRADE) }
                    ClassModel.ClassStatus.BOOK_FOR_FREE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.BOOK_NOW) }
                    ClassModel.ClassStatus.SAVEABLE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.SAVEABLE) }
                    // The only status that shows a price. It adds an icon-only upgrade badge when
                    // the class is upgradable.
                    ClassModel.ClassStatus.BOOK_FOR_PRICE_OR_UPGRADE -> {
                        val priceText = itemView.context.formatPrice(
                            it.classPrice(),
                            it.countryCode()
                        )
                        itemView.findViewById<TextView>(R.id.classPrice).text = priceText
                        itemView.findViewById<TextView>(R.id.classPrice).visibility = View.VISIBLE
                        if (it.isUpgradable(itemView.context))
                            itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.UPGRADE_ICON_ONLY) }
                    }
                    // Not hard-bookable shows SAVED. Otherwise, a class that was attended shows
                    // ATTENDED, and any other shows BOOKED.
                    ClassModel.ClassStatus.BOOK_AGAIN -> {
                        if (!it.isHardbookable) {
                            itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.SAVED) }
                        } else if (it.hasAttended()) itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView ->
                            BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.ATTENDED)
                        } else itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.BOOKED) }
                    }
                    ClassModel.ClassStatus.BOOKED ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.BOOKED) }
                    ClassModel.ClassStatus.ATTENDED ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.ATTENDED) }
                    ClassModel.ClassStatus.WAITLISTED ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.WAITLISTED) }
                    // Both share one top badge. The bottom status later tells them apart (waitlist
                    // open or closed, versus waitlist full or unavailable).
                    ClassModel.ClassStatus.FULLY_BOOKED, ClassModel.ClassStatus.WAITLISTABLE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.FULLY_BOOKED) }
                    ClassModel.ClassStatus.CANCELLED ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.CANCELLED) }
                    ClassModel.ClassStatus.NOT_ELIGIBLE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.NOT_ELIGIBLE) }
                    ClassModel.ClassStatus.REFUND_PENDING ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.REFUND_PENDING) }
                    ClassModel.ClassStatus.REFUND_FAILURE ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.REFUND_FAILURE) }
                    ClassModel.ClassStatus.REFUND_SUCCESS ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.REFUND_SUCCESS) }
                    ClassModel.ClassStatus.PURCHASE_PENDING ->
                        itemView.findViewById<BookableTopStatusView>(R.id.statusView)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, BookableTopStatusView.Status.PURCHASE_PENDING) }
                    else -> {}
                }

                // Cleared before the chain below, which sets a bottom status only in some cases.
                itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(null) }

                val spots = it.currentCapacityForMember()

                val bookingPosition = it.bookingPosition(itemView.context)
                // True when includedInMembership is false or null.
                val isCountedTowardsQuota = it.includedInMembership != true

                // Before the booking window opens the count shows 0, whatever has been booked.
                val bookingCount =
                    if (it.isBeforeBookableWindow()) 0
                    else it.boundedCapacityTotalBooked()

                // Example: 12 booked out of 20 gives the class_capacity text followed by " 12/20".
                val capacityText = "${itemView.context.getString(R.string.class_capacity)} $bookingCount/${it.capacityTotal()}"
                itemView.findViewById<TextView>(R.id.classCapacityTextView).text = capacityText

                // Hidden only when the class counts towards quota and non-member capacity is full
                // or unavailable.
                itemView.findViewById<TextView>(R.id.classCapacityTextView).visibility =
                    if (isCountedTowardsQuota && it.nonMemberCapacityIsFullOrUnavailable()) View.GONE
                    else View.VISIBLE

                // First match wins. A booking position is shown only when one exists and the
                // status is BOOKED, ATTENDED or BOOK_AGAIN.
                if (bookingPosition != null &&
                    status in arrayOf(
                        ClassModel.ClassStatus.BOOKED,
                        ClassModel.ClassStatus.ATTENDED,
                        ClassModel.ClassStatus.BOOK_AGAIN
                    )
                )
                    itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView ->
                        bottomStatusView.applyStatus(
                            BookableBottomStatusView.Status.BOOKING_POSITION,
                            bookingPosition
                        )
                    }
                else if (status == ClassModel.ClassStatus.WAITLISTED)
                    itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(BookableBottomStatusView.Status.WAITLIST_POSITION, waitListPosition = it.waitlistPosition()) }
                else if (status == ClassModel.ClassStatus.WAITLISTABLE) {
                    // Zero or negative remaining time shows the waitlist as closed. Any positive
                    // time shows it as open.
                    if (it.willNoLongerBeWaitlistableIn() <= 0L)
                        itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(BookableBottomStatusView.Status.WAITLIST_CLOSED) }
                    else itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(BookableBottomStatusView.Status.WAITLIST_OPEN) }
                } else if (status == ClassModel.ClassStatus.FULLY_BOOKED) {
                    if (it.waitlistIsFull())
                        itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(BookableBottomStatusView.Status.WAITLIST_FULLY_BOOKED) }
                    else itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView -> bottomStatusView.applyStatus(BookableBottomStatusView.Status.WAITLIST_UNAVAILABLE) }
                } else if (spots in 1..3 && status in arrayOf(
                        ClassModel.ClassStatus.BOOK_FOR_PRICE_OR_UPGRADE,
                        ClassModel.ClassStatus.BOOK_FOR_FREE,
                        ClassModel.ClassStatus.UPGRADE
                    )
                )
                    itemView.findViewById<BookableBottomStatusView>(R.id.bottomStatusView)?.let { bottomStatusView ->
                        bottomStatusView.applyStatus(
                            BookableBottomStatusView.Status.SPOTS_LEFT,
                            capacity = spots
                        )
                    }


                itemView.findViewById<ClubView>(R.id.clubLayout).invisible = View.INVISIBLE
                itemView.findViewById<ClubView>(R.id.clubLayout).club = it.club(itemView.context)

                // A null instructor list or null ratings become empty lists before they reach
                // InstructorAdapter.
                val instructors = it.instructors ?: listOf()
                val instructorRatings = it.booking?.ratings

                // A new layout manager and adapter are created on every bind, so recycling never
                // shows another class's instructors.
                itemView.findViewById<RecyclerView>(R.id.instructors).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
                itemView.findViewById<RecyclerView>(R.id.instructors).adapter = InstructorAdapter(
                    instructors,
                    instructorRatings ?: listOf(),
                    false,
                    { viewItem ->
                        viewItem.layoutParams =
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        // Each instructor row is made full width and allowed to draw outside its
                        // bounds.
                        viewItem.clipToPadding = false
                        viewItem.clipChildren = false
                    },
                    null
                )

                // Suppresses layout requests and scrolling in the nested list, so it stays a
                // static part of the card.
                itemView.findViewById<RecyclerView>(R.id.instructors).suppressLayout(true)
            }
        }
    }

    class PastClassViewHolder constructor(view: View) : ClassViewHolder(view) {
        /**
         * Used for booked classes in the past (view type 4). It runs the full class bind, then
         * hides price and capacity and adds the rate and book-again row.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? ClassModel)?.let {
                // The parent bind makes the row visible again and resets rateLayout to gone, so
                // the steps below must come after it.
                super.bind(data, listener)

                itemView.findViewById<TextView>(R.id.classPrice).visibility = View.GONE
                // Cancelled past classes keep the capacity text the parent set. All other past
                // classes hide it.
                if (!it.isCancelled()) itemView.findViewById<TextView>(R.id.classCapacityTextView).visibility = View.GONE

                // Replaces the background the parent picked from isPast and isCancelled.
                itemView.findViewById<LinearLayout>(R.id.root).background = ContextCompat.getDrawable(itemView.context, R.drawable.radius_background_cardview)

                // The rate row appears for classes that were not cancelled, and for no-shows even
                // when they were cancelled.
                if (!it.isCancelled() || it.isNoShow()) {
                    itemView.findViewById<LinearLayout>(R.id.rateLayout).visibility = View.VISIBLE

                    val outValue = TypedValue()
                    itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

                    // The grey background is set on each bind, whatever text or visibility the
                    // button gets below.
                    itemView.findViewById<AnimatedButton>(R.id.rateButton).setBackgroundResource(R.color.grey3)
                    // No-show takes priority over rating. A late cancellation and a plain missed
                    // class get different labels, and both open the user's bookings.
                    if (it.isNoShow()) {
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).visibility = View.VISIBLE
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).text = when (it.isCancelled()) {
                            true -> itemView.context.getString(R.string.cancelled_too_late)
                            false -> itemView.context.getString(R.string.not_attended)
                        }
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).setOnClickListener { _ -> listener?.onMyBookingsRequested(it) }
                    } else if (it.isRateable()) {
                        // A rateable class offers rating the trainer through the class details
                        // callback. Otherwise the button is hidden.
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).visibility = View.VISIBLE
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).text = itemView.context.getString(R.string.rate_trainer)
                        itemView.findViewById<AnimatedButton>(R.id.rateButton).setOnClickListener { _ -> listener?.onClassDetailsRequested(it) }
                    } else itemView.findViewById<AnimatedButton>(R.id.rateButton).visibility = View.GONE

                    // Book again is offered only for classes that were not cancelled. Its click
                    // handler is attached in both cases.
                    itemView.findViewById<AnimatedButton>(R.id.bookAgainButton).visibility = if (it.isCancelled()) View.GONE else View.VISIBLE
                    itemView.findViewById<AnimatedButton>(R.id.bookAgainButton).setOnClickListener { _ -> listener?.onBookAgain(it) }
                } else itemView.findViewById<LinearLayout>(R.id.rateLayout).visibility = View.GONE
            }
        }
    }

    class DailyPassViewHolder constructor(view: View) : BookableViewHolder(view) {
        /**
         * Fills a daily pass card. Opening and closing times come from the pass's club, and the
         * status badge from its cancellation, refund and usage state.
         */
        override fun bind(data: Any, listener: BookableListener?) {
            itemView.visibility = View.GONE
            (data as? DailyPassModel)?.let {
                itemView.visibility = View.VISIBLE

                itemView.setOnClickListener { _ -> listener?.onDailyPassSelected(it) }

                // A null clubId is passed as 0. Without a resolved club, both time texts become
                // blank and "to" gets an empty argument.
                val club = ClubModel.fromClubId(itemView.context, it.clubId ?: 0)

                itemView.findViewById<ClubView>(R.id.clubLayoutDP).invisible = View.INVISIBLE
                itemView.findViewById<ClubView>(R.id.clubLayoutDP).club = club

                itemView.findViewById<TextView>(R.id.dailyPassName).text = it.name

                itemView.findViewById<TextView>(R.id.startTimeDP).text = club?.openingTime() ?: ""
                itemView.findViewById<TextView>(R.id.endTimeDP).text = itemView.context.getString(R.string.to_x, club?.closingTime() ?: "")

                // The badge is cleared first. A pass that is not cancelled and not past, or past
                // but neither used nor expired, keeps no badge.
                itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP)?.let { statusView -> BookableTopStatusView.bindStatus(statusView, null) }

                // Cancellation is checked before past state, so a cancelled pass never shows USED
                // or EXPIRED.
                if (it.isCancelled()) {
                    val refundItem = it.refundItem
                    if (refundItem != null) {
                        // Any payment status other than success or failure, including null, is
                        // shown as refund pending.
                        when (refundItem.refund?.payment?.status) {
                            PurchasePaymentModel.PurchaseStatus.REFUND_SUCCESS ->
                                BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.REFUND_SUCCESS)
                            PurchasePaymentModel.PurchaseStatus.REFUND_FAILURE ->
                                BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.REFUND_FAILURE)
                            else -> BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.REFUND_PENDING)
                        }
                    } else {
                        // Cancelled without a refund item shows a plain cancelled badge.
                        BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.CANCELLED)
                    }
                } else if (it.past()) {
                    if (it.used()) BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.USED)
                    else if (it.expired()) BookableTopStatusView.bindStatus(itemView.findViewById<BookableTopStatusView>(R.id.statusViewDP), BookableTopStatusView.Status.EXPIRED)
                }
            }
        }
    }

    /**
     * The loader row, when shown, sits at index data.size after the last item.
     */
    override fun getItemCount() = data.size + if (paginationLoaderVisible) 1 else 0

    /**
     * A null dataset empties the list. Every row is rebound, and the loader row is kept if it was
     * showing.
     */
    fun updateDataset(dataset: List<Timeable>?) {
        data = dataset ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Read by getItemCount, getItemViewType and showPaginationLoader. Only showPaginationLoader
     * changes it.
     */
    private var paginationLoaderVisible = false

    /**
     * Shows or hides a spinner row after the last item while a following page loads.
     */
    fun showPaginationLoader(show: Boolean) {
        // Returning early avoids a second insert or remove notice that would no longer match
        // getItemCount.
        if (paginationLoaderVisible == show) return
        paginationLoaderVisible = show
        // Notified after the flag changes, so the count RecyclerView reads already includes or
        // excludes the loader row.
        if (show) notifyItemInserted(data.size) else notifyItemRemoved(data.size)
    }

    /**
     * The loader row has no data item. onBindViewHolder returns before calling bind on it.
     */
    class PaginationLoaderViewHolder(view: View) : BookableViewHolder(view) {
        override fun bind(data: Any, listener: BookableListener?) {}
    }

    /**
     * View types: 1 header, 2 sticky header (created only through createItemDecoration), 3 class,
     * 4 booked past class, 5 daily pass, 6 session, 8 no result, 9 pagination loader. 7 is the
     * fallback for anything else, including an out-of-range position.
     */
    override fun getItemViewType(position: Int): Int {
        // Checked before data is indexed, since data[data.size] would throw.
        if (paginationLoaderVisible && position == data.size) return 9
        return try {
            // A class gets the past-class layout only when it is both booked and past. Every other
            // class uses type 3.
            when (val item: Any = data[position]) {
                is ClassModel -> if (item.isBooked() && item.isPast) 4 else 3
                is DailyPassModel -> 5
                is BookableHeaderViewModel -> 1
                is SessionModel -> 6
                is NoSearchResultViewModel -> 8
                else -> 7
            }
        } catch (e: IndexOutOfBoundsException) {
            // Positions outside data map to the hidden EmptyViewHolder instead of crashing.
            7
        }
    }

    /**
     * Each view type gets a new holder with its own layout. Types 3, 4 and 7 all inflate
     * view_class but bind it differently.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookableViewHolder {
        return when (viewType) {
            1 -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_list_date_header, parent, false)
            )
            // sticky header with its own background and horizontal padding
            2 -> LayoutInflater.from(parent.context).inflate(R.layout.view_list_date_header, parent, false).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.listHeaderBackground))
            }.let { view ->
                view.setPadding(paddingLeft, view.paddingTop, paddingRight, view.paddingBottom)

                HeaderViewHolder(view)
            }
            3 -> ClassViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_class, parent, false)
            )
            4 -> PastClassViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_class, parent, false)
            )
            5 -> DailyPassViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_booked_daily_pass, parent, false)
            )
            6 -> SessionViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_session, parent, false)
            )
            // The loader is a bare ProgressBar created in code, with no inflated layout.
            9 -> PaginationLoaderViewHolder(ProgressBar(parent.context))
            8 -> NoResultViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_no_result_error, parent, false)
            )
            else -> EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_class, parent, false)
            )
        }
    }

    /**
     * Binds data[position] into the holder, which hides itself if the item is not its type.
     */
    override fun onBindViewHolder(holder: BookableViewHolder, position: Int) {
        // The loader row has no entry in data, so indexing would fail.
        if (holder is PaginationLoaderViewHolder) return
        try {
            holder.bind(data[position], listener)
        } catch (e: IndexOutOfBoundsException) {
            // Out-of-range positions are hidden instead of throwing during layout.
            holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Returns the item's headerPosition, which is the index of its section header when the list
     * came from groupTimeables with headers.
     */
    override fun getSectionType(position: Int): Int {
        try {
            (data[position] as? Timeable)
                ?.let { return it.headerPosition }
        } catch (e: IndexOutOfBoundsException) {
        }

        // Positions outside data report section 0.
        return 0
    }

    /**
     * Binds the item at the given position into the sticky header holder. An index out of range
     * hides the header instead of throwing.
     */
    override fun bindHeader(holder: BookableViewHolder, position: Int) {
        try {
            // The item is bound as-is, so a non-header item leaves the sticky header hidden.
            val item: Any = data[position]
            holder.bind(item, listener)
        } catch (e: IndexOutOfBoundsException) {
            holder.itemView.visibility = View.GONE
        }
    }

    // 2 is the sticky header view type
    override fun createItemDecoration(view: RecyclerView): BookableViewHolder =
        createViewHolder(view, 2)

    /**
     * Since the adapter's listener is optional, clicks do nothing when none is given.
     */
    interface BookableListener {
        // Called when a class row is tapped.
        fun onClassSelected(model: ClassModel)
        // Called when a daily pass row is tapped.
        fun onDailyPassSelected(session: DailyPassModel)
        // Called when a session card's root layout is tapped.
        fun onSessionSelected(session: SessionModel)
        // Called from the rate-trainer button on a rateable past class.
        fun onClassDetailsRequested(model: ClassModel)
        // Called from the no-show button on a past class, whether cancelled too late or not
        // attended.
        fun onMyBookingsRequested(model: ClassModel)
        // Called from the book-again button on a past class that was not cancelled.
        fun onBookAgain(model: ClassModel)
    }
}
