/*
 * Explains the state of a cancelled booking in one of two layouts, chosen from the Bookable it is
 * given. With a refund, a RecyclerView lists timeline rows: a booked row at the bottom, a
 * cancelled row above it and, for a success, failure or pending status, a status row inserted on
 * top, while title, subtitle and the main button follow that status. Without a refund, the list is
 * hidden and a card shows the booking's club plus a button that offers rebooking only for
 * ClassModel bookings. Everything is built once in init; taps that go back to the caller travel
 * through RefundActionListener.
 */
package com.mimevik.app.controller.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.r
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.RefundInfoAdapter
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.PurchasePaymentModel
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.viewModel.RefundInfoViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils
import kotlin.jvm.internal.k_2

/**
 * booking is read for every date, amount, status and club shown; listener only hears taps from the
 * no-refund layout.
 */
class RefundInfoDialog(
    activity: FragmentActivity,
    val booking: Bookable,
    val listener: RefundActionListener,
    dismissAction: (() -> Unit)?
) : BaseDialog(activity, dismissAction) {
    /**
     * onBookingClicked is called only from the main button when the booking is a ClassModel,
     * followed by dismissal; onClubClicked is called from the club row and leaves the dialog open.
     */
    interface RefundActionListener {
        fun onBookingClicked(booking: Bookable)
        fun onClubClicked(club: ClubModel)
    }

    override val screen: Analytics.Screen get() {
        return Analytics.Screen.DIALOG_BOOKING_REFUND_INFO
    }

    /**
     * Only a layout id is set here; if BaseDialog calls this during its own construction, this
     * class's properties such as booking are not yet assigned, so this override must not use them.
     */
    override fun inflateLayout() {
        setContentView(R.layout.dialog_refund_info)
    }

    /**
     * Views fetched with !! must exist in dialog_refund_info, or init throws NullPointerException;
     * the club views further down use safe calls and are simply skipped when absent.
     */
    init {
        // Both buttons start with a lambda that only dismisses; the success, failure and pending
        // branches and the no-refund branch pass dialogButton to k_2.S0 again with their own
        // lambda, while dialogTextButton keeps this one throughout.
        k_2.S0(findViewById<AnimatedButton>(R.id.dialogButton)) {
            dismiss()
        }
        k_2.S0(findViewById<AnimatedButton>(R.id.dialogTextButton)) {
            dismiss()
        }
        // hasRefund picks the layout: the refund timeline list, or the cancellation card with club
        // details.
        if (booking.hasRefund()) {
            findViewById<RecyclerView>(R.id.refundRecycler)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cancelInfo)!!.visibility = View.GONE
            val unknown = context.getString(R.string.unknown)
            val adapter = RefundInfoAdapter(0)
            findViewById<RecyclerView>(R.id.refundRecycler)!!.setLayoutManager(
                // the dialog itself scrolls, so the list must not
                object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
            )
            // The two base rows run newest first: cancelled on top, booked last with
            // isTimelineBottomMost set; the refund branches below insert a third row at index 0,
            // so the list has to stay mutable.
            adapter.items = mutableListOf(
                // cancelled
                RefundInfoViewModel(
                    title = context.getString(R.string.booking_cancel),
                    titleColorId = R.color.textPrimary,
                    firstLegend = "",
                    secondLegend = "",
                    firstText = "",
                    secondText = "",
                    date = booking.cancelledAt()?.let {
                        // cancelledAt is passed as a Long with the pattern and the booking's time
                        // zone; when it is null the row shows the unknown string instead.
                        r.A1(
                            it.toLong(),
                            "dd/MM/yyyy",
                            booking.timeZone(context),
                            context
                        )
                    } ?: unknown,
                    icon = androidx.core.content.ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_refund_grey_dot
                    ),
                    iconTintId = R.color.grey15,
                    showTimeline = true,
                    isTimelineTopMost = false,
                    isTimelineBottomMost = false
                ),
                // booked
                RefundInfoViewModel(
                    title = context.getString(R.string.booking_confirmed),
                    titleColorId = R.color.textPrimary,
                    firstLegend = context.getString(R.string.price_paid),
                    secondLegend = context.getString(R.string.invoice_id),
                    firstText = UiUtils.formatPrice(
                        context,
                        booking.purchasePricePaid() ?: 0.0,
                        booking.countryCode()
                    ),
                    secondText = booking.purchaseReference() ?: unknown,
                    date = booking.bookedAt()?.let {
                        // bookedAt gets the same null fallback as cancelledAt; above it, a missing
                        // paid price is shown as a formatted 0.0 and a missing purchase reference
                        // as unknown.
                        r.A1(
                            it.toLong(),
                            "dd/MM/yyyy",
                            booking.timeZone(context),
                            context
                        )
                    } ?: unknown,
                    icon = androidx.core.content.ContextCompat.getDrawable(
                        context,
                        R.drawable.icon_refund_grey_dot
                    ),
                    iconTintId = R.color.grey15,
                    showTimeline = true,
                    isTimelineTopMost = false,
                    isTimelineBottomMost = true
                )
            )
            adapter.notifyDataSetChanged()
            findViewById<RecyclerView>(R.id.refundRecycler)!!.setAdapter(adapter)
            // Both amounts are formatted once with the booking's country code and shared by
            // whichever status row is added; a null refund amount or fee shows as a formatted 0.0.
            val refundPriceText = UiUtils.formatPrice(
                context,
                booking.refundAmount ?: 0.0,
                booking.countryCode()
            )
            val cancellationFeeText = UiUtils.formatPrice(
                context,
                booking.cancellationFee ?: 0.0,
                booking.countryCode()
            )
            // Any other status falls into the empty branch: title, subtitle and main button keep
            // whatever the layout sets, and only the cancelled and booked rows show.
            when (booking.refundStatus) {
                // Success: the subtitle names the refunded amount and date, falling back to
                // unknown when refundedAt is null.
                PurchasePaymentModel.PurchaseStatus.REFUND_SUCCESS -> {
                    findViewById<TextView>(R.id.title)!!
                        .setText(context.getString(R.string.refund_details))
                    findViewById<TextView>(R.id.subTitle)!!.text = context.getString(
                        R.string.x_were_refunded_on_x, refundPriceText, booking.refundedAt()
                            ?.let {
                                r.A1(
                                    it.toLong(),
                                    "dd/MM/yyyy",
                                    booking.timeZone(context),
                                    context
                                )
                            } ?: unknown
                    )
                    val dialogButton =
                        findViewById<AnimatedButton>(R.id.dialogButton)
                    dialogButton!!.setText(context.getString(R.string.got_it))
                    k_2.S0(dialogButton) {
                        dismiss()
                    }
                    // Inserting at index 0 puts the status row above the cancelled row and marks
                    // it topmost, giving refunded, cancelled, booked from top to bottom.
                    adapter.items.add(
                        0, RefundInfoViewModel(
                            title = context.getString(R.string.refunded),
                            titleColorId = R.color.secondary,
                            firstLegend = context.getString(R.string.refundable_amount),
                            secondLegend = context.getString(R.string.cancellation_fee),
                            firstText = refundPriceText,
                            secondText = cancellationFeeText,
                            date = booking.refundedAt()?.let {
                                r.A1(
                                    it.toLong(),
                                    "dd/MM/yyyy",
                                    booking.timeZone(context),
                                    context
                                )
                            } ?: unknown,
                            icon = androidx.core.content.ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_check_in_circle
                            ),
                            iconTintId = R.color.secondary,
                            showTimeline = true,
                            isTimelineTopMost = true,
                            isTimelineBottomMost = false
                        )
                    )
                    // The list was changed after the adapter was attached by setAdapter, so the
                    // adapter must be told to redraw.
                    adapter.notifyDataSetChanged()
                }
                // Failure: the main button text carries the club's phone number, or unknown when
                // it is null, and the secondary text button appears, still using the dismiss-only
                // lambda set at the top.
                PurchasePaymentModel.PurchaseStatus.REFUND_FAILURE -> {
                    findViewById<TextView>(R.id.title)!!
                        .setText(context.getString(R.string.refund_details))
                    findViewById<TextView>(R.id.subTitle)!!
                        .setText(context.getString(R.string.unable_to_process_refund))
                    val dialogButton =
                        findViewById<AnimatedButton>(R.id.dialogButton)
                    dialogButton!!.text = context.getString(
                        R.string.call_club_x,
                        booking.club(context).clubPhoneNumber ?: unknown
                    )
                    findViewById<AnimatedButton>(R.id.dialogTextButton)!!
                        .visibility = View.VISIBLE
                    k_2.S0(dialogButton) {
                        // A RefundDialPhoneAction built with this dialog is invoked with the
                        // lambda's argument before the dialog closes.
                        RefundDialPhoneAction(this@RefundInfoDialog).invoke(it)
                        dismiss()
                    }
                    // The failure row uses the cross icon and error colour but the same amounts
                    // and refundedAt fallback as the success row.
                    adapter.items.add(
                        0, RefundInfoViewModel(
                            title = context.getString(R.string.refund_failed),
                            titleColorId = R.color.errorColor,
                            firstLegend = context.getString(R.string.refundable_amount),
                            secondLegend = context.getString(R.string.cancellation_fee),
                            firstText = refundPriceText,
                            secondText = cancellationFeeText,
                            date = booking.refundedAt()?.let {
                                r.A1(
                                    it.toLong(),
                                    "dd/MM/yyyy",
                                    booking.timeZone(context),
                                    context
                                )
                            } ?: unknown,
                            icon = androidx.core.content.ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_cross_in_circle
                            ),
                            iconTintId = R.color.errorColor,
                            showTimeline = true,
                            isTimelineTopMost = true,
                            isTimelineBottomMost = false
                        )
                    )
                    adapter.notifyDataSetChanged()
                }
                // Pending: there is no phone option, and the row's date is the estimated_date
                // string fed a newline and then the refundedAt value or unknown.
                PurchasePaymentModel.PurchaseStatus.REFUND_PENDING -> {
                    findViewById<TextView>(R.id.title)!!
                        .setText(context.getString(R.string.refund_details))
                    findViewById<TextView>(R.id.subTitle)!!.text = context.getString(
                        R.string.we_are_processing_your_refund
                    )
                    val dialogButton =
                        findViewById<AnimatedButton>(R.id.dialogButton)
                    dialogButton!!.setText(context.getString(R.string.got_it))
                    k_2.S0(dialogButton) {
                        dismiss()
                    }
                    adapter.items.add(
                        0, RefundInfoViewModel(
                            title = context.getString(R.string.refund_pending),
                            titleColorId = R.color.warning,
                            firstLegend = context.getString(R.string.refundable_amount),
                            secondLegend = context.getString(R.string.cancellation_fee),
                            firstText = refundPriceText,
                            secondText = cancellationFeeText,
                            date = context.getString(
                                R.string.estimated_date,
                                "\n",
                                booking.refundedAt()?.let {
                                    r.A1(
                                        it.toLong(),
                                        "dd/MM/yyyy",
                                        booking.timeZone(context),
                                        context
                                    )
                                } ?: unknown
                            ),
                            icon = androidx.core.content.ContextCompat.getDrawable(
                                context,
                                R.drawable.icon_sandglass
                            ),
                            iconTintId = R.color.warning,
                            showTimeline = true,
                            isTimelineTopMost = true,
                            isTimelineBottomMost = false
                        )
                    )
                    adapter.notifyDataSetChanged()
                }
                else -> {}
            }
        } else {
            findViewById<RecyclerView>(R.id.refundRecycler)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.cancelInfo)!!.visibility = View.VISIBLE
            // The club is read once and shared by the club-row callback and every club label
            // below.
            val club = booking.club(context)
            findViewById<TextView>(R.id.title)!!
                .setText(context.getString(R.string.cancellation_details))
            // The subtitle falls back to the unknown string when cancelledAt is null, as the
            // timeline rows do.
            findViewById<TextView>(R.id.subTitle)!!
                .setText(
                    context.getString(
                        R.string.you_cancelled_this_booking_on_x,
                        booking.cancelledAt()
                            ?.let {
                                r.A1(
                                    it.toLong(),
                                    "dd/MM/yyyy",
                                    booking.timeZone(context),
                                    context
                                )
                            } ?: context.getString(R.string.unknown)
                    )
                )
            // Only ClassModel bookings get the book again label and the secondary text button;
            // every other Bookable gets got_it and no secondary button.
            val bookAgain = booking is ClassModel
            findViewById<AnimatedButton>(R.id.dialogButton)!!
                .text =
                context.getString(if (bookAgain) R.string.book_again else R.string.got_it)
            findViewById<AnimatedButton>(R.id.dialogTextButton)!!
                .visibility =
                if (bookAgain) View.VISIBLE else View.GONE
            // The type is checked again inside the lambda, so a non-class booking never reaches
            // onBookingClicked; the dialog dismisses after the callback either way.
            k_2.S0(findViewById<AnimatedButton>(R.id.dialogButton)) {
                if (booking is ClassModel) {
                    listener.onBookingClicked(booking)
                }
                dismiss()
            }
            // Tapping the club row calls the listener without dismissing, so the dialog stays
            // open.
            k_2.S0(findViewById<LinearLayout>(R.id.clubLayout)) {
                listener.onClubClicked(club)
            }
            // A missing club name or address falls back to unknown, and a missing room to
            // unknown_room.
            findViewById<TextView>(R.id.clubName)?.text =
                club.name() ?: context.getString(R.string.unknown)
            findViewById<TextView>(R.id.clubAddress)?.text =
                club.address ?: context.getString(R.string.unknown)
            findViewById<TextView>(R.id.clubRoom)?.text =
                club.room ?: context.getString(R.string.unknown_room)
            // Icon and name colour are taken from the club model, given the context and its
            // resources.
            findViewById<ImageView>(R.id.clubIcon)?.setImageDrawable(
                club.iconDrawable(context)
            )
            findViewById<TextView>(R.id.clubName)?.setTextColor(
                club.textColor(
                    context,
                    context.resources
                )
            )
        }
    }
}
