package com.mimevik.app.model.interfaces

import android.content.Context
import androidx.lifecycle.l0_2
import clock.ServerClock
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BookingModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.PurchasePaymentModel
import com.mimevik.app.model.PurchaseRefundItemModel
import java.io.Serializable
import java.util.Date
import kotlin.jvm.internal.d_2

/**
 * Interface for objects related to a [BookingModel].
 */
interface Bookable : Serializable, Timeable {

    /**
     * Booking of this [Bookable].
     */
    val booking: BookingModel?

    /**
     * @return Attend date.
     */
    fun attendDate(): Long? = booking?.attendDate()

    /**
     * @return Booked at time in ms since epoch.
     */
    fun bookedAt(): Long? = booking?.createdAt?.let { d_2.F(it, "yyyy-MM-dd HH:mm:ss.SSS") }?.time

    /**
     * @return The booking number/position.
     */
    fun bookingPosition(context: Context): Int? =
            if (SettingManager.isClubSettingEnabled(context, SettingManager.SETTINGS.DISPLAY_BOOKING_NUMBER, club(context), false))
                /**
                 * Shown only when the club enables DISPLAY_BOOKING_NUMBER. A missing setting
                 * counts as disabled, so the position is hidden and null is returned.
                 */
                booking?.position
            else null

    /**
     * @return Cancelled at time in ms since epoch.
     */
    fun cancelledAt(): Long? = booking?.cancelledAt?.let { it.toLong() * 1000 }

    /**
     * @return The cancellation fee paid.
     */
    val cancellationFee: Double?
        get() = refundItem?.feeAmount

    /**
     * Club of this [Bookable].
     */
    fun club(context: Context): ClubModel

    /**
     * Country code of this [Bookable].
     */
    fun countryCode(): String

    /**
     * Calendar ID of this [Bookable].
     */
    fun calendarId(): String

    /**
     * End time in ms since epoch.
     */
    fun endTime(): Long

    /**
     * The formatted date of this [Bookable].
     */
    fun getFormattedDate(context: Context): String

    /**
     * @return The refund amount paid.
     */
    val refundAmount: Double?
        get() = refundItem?.refundAmount

    /**
     * @return the refund purchase item.
     */
    val refundItem: PurchaseRefundItemModel?
        get() = booking?.purchaseItem?.refundItems?.firstOrNull()

    /**
     * @return The purchase status of the refund purchase.
     */
    val refundStatus: PurchasePaymentModel.PurchaseStatus
        get() = refundItem?.refund?.payment?.status ?: PurchasePaymentModel.PurchaseStatus.REFUND_PENDING

    /**
     * @return Has the user attended this [Bookable]?
     */
    fun hasAttended(): Boolean = booking?.hasAttended() ?: false

    /**
     * @return Does this [Bookable] have a refund?
     */
    fun hasRefund(): Boolean = refundItem != null

    /**
     * Returns if a [Bookable] is ready to be attended.
     *
     * @param time What time to compare to, defaults to the current server time.
     * @return If it can be attended.
     */
    fun isAttendable(
            time: Long = run {
                // This default runs on every call that omits time, so each call reads the server
                // clock afresh.
                val date: Date = try {
                    ServerClock.now()
                } catch (e: Exception) {
                    // A failure of ServerClock.now() is handed to l0_2.g(e) and does not leave
                    // this block directly.
                    l0_2.g(e)
                }
                // Milliseconds since epoch, the same unit as startTime() and endTime(), so
                // implementations can compare them directly.
                val serverTime = date.time
                // Logs the server time used for every default-time check.
                LogManager.log("TrueTime", "Server time: $serverTime")
                // The last expression of run becomes the default value of time.
                serverTime
            }
    ): Boolean

    /**
     * @return Has the user booked this [Bookable]?
     */
    fun isBooked(): Boolean = booking != null

    /**
     * @return Has the user cancelled this [Bookable]?
     */
    fun isCancelled(): Boolean = booking?.let { it.status == BookingModel.BookingStatus.PURCHASE_CANCELLED || it.isCancelled == true } ?: false

    /**
     * @return Has the user not shown up to this [Bookable]?
     */
    fun isNoShow(): Boolean = booking?.isNoShow() ?: false

    /**
     * @return If the purchase status is not yet paid.
     */
    fun isPurchasePending(): Boolean = booking?.status == BookingModel.BookingStatus.PURCHASE_PENDING

    /**
     * The location of the [Bookable].
     */
    fun location(context: Context): String

    /**
     * The name of the [Bookable].
     */
    fun name(): String?

    /**
     * @return The last four card digits, null if not bought.
     */
    fun purchaseCardDigits(): String? = booking?.purchaseCardDigits()

    /**
     * @return The card type, null if not bought.
     */
    fun purchaseCardType(): PurchasePaymentModel.CreditCardType? = booking?.purchaseCardType()

    /**
     * @return The amount paid, null if not bought.
     */
    fun purchasePricePaid(): Double? = booking?.bookingPricePaid()

    /**
     * @return The reference number for the purchase.
     */
    fun purchaseReference(): String? = booking?.purchaseReference()

    /**
     * @return Refunded at time in ms since epoch.
     */
    fun refundedAt(): Long? = refundItem?.createdAt?.let { d_2.F(it, "yyyy-MM-dd HH:mm:ss.SSSSSS") }?.time

    /**
     * @return Was the object ever paid for?
     */
    fun wasPaidFor(): Boolean = (purchasePricePaid() ?: 0.0) > 0.0
}
