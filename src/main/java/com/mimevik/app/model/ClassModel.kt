/*
 * Models one scheduled class as the server sends it and works out what the current user can do
 * with it. Nullable raw fields in seconds are turned into millisecond times with fallbacks, and
 * into capacities defaulting to zero. The booking and waitlist windows, capacity helpers and
 * refund data feed status(), which picks one ClassStatus for the UI. Time checks default to
 * serverTimeNow(), and club details are looked up again through ClubModel.fromClubId on each call
 * that takes a Context.
 */
package com.mimevik.app.model

import android.content.Context
import android.os.Bundle
import androidx.activity.r
import androidx.lifecycle.l0_2
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.interfaces.Bookable
import com.mimevik.app.model.interfaces.BookingTentativeModel
import com.mimevik.app.model.interfaces.Purchasable
import com.mimevik.app.model.interfaces.Waitlistable
import java.io.Serializable
import java.util.Date
import com.google.gson.annotations.SerializedName as JsonName
import clock.ServerClock

/**
 * Every field is nullable with a null default, so a partial payload still builds an instance. The
 * time fields are in seconds and are only read through the millisecond accessors below. The
 * waitlist field is read from the JSON key "bookingTentative".
 */
open class ClassModel(
    val id: Int? = null,
    val classId: Int? = null,
    val name: String? = null,
    val brandCode: String? = null,
    val countryCode: String? = null,
    val club: ClubModel? = null,
    val instructors: List<InstructorModel>? = null,
    val timeStart: Long? = null,
    val timeEnd: Long? = null,
    val bookableFrom: Long? = null,
    val bookableTo: Long? = null,
    val waitlistableFrom: Long? = null,
    val waitlistableTo: Long? = null,
    val srp: Double? = null,
    val quote: QuoteModel? = null,
    val program: SubTopicModel? = null,
    val hardbookable: Boolean? = null,
    val waitlistCapacity: Int? = null,
    val waitlistCount: Int? = null,
    val includedInMembership: Boolean? = null,
    val isFullyReserved: Boolean? = null,
    val note: String? = null,
    override val booking: BookingModel? = null,

    @JsonName("bookingTentative")
    override val waitlist: BookingTentativeModel? = null,
    val capacityTotal: Int? = null, // Booked and unbooked for members
    val capacityNonMembers: Int? = null, // Booked and unbooked for non-members
    val capacityTotalRemaining: Int? = null, // Unbooked for members
    val capacityNonMembersRemaining: Int? = null, // Unbooked for non-members
    val capacityTotalBooked: Int? = null,
    val capacityMembersBooked: Int? = null,
    val capacityNonMembersBooked: Int? = null
) : Serializable, Bookable, Waitlistable {

    /**
     * The values fall into groups: actions still open to the user, the user's own state, a past
     * booking, and the outcomes of a cancellation or refund.
     */
    enum class ClassStatus {
        PURCHASE_PENDING,
        BOOK_FOR_PRICE_OR_UPGRADE,
        BOOK_FOR_FREE,
        WAITLISTABLE,
        SAVEABLE,
        FULLY_BOOKED,
        UPGRADE,
        NOT_ELIGIBLE,

        BOOKED,
        ATTENDED,
        SAVED,
        WAITLISTED,

        BOOK_AGAIN,

        REFUND_SUCCESS,
        REFUND_FAILURE,
        REFUND_PENDING,
        CANCELLED;
    }

    /**
     * The only mutable property. It is not filled from the payload.
     */
    override var headerPosition: Int = 0

    // BEGIN: Bookable Overrides

    override fun endTime(): Long {
        // A null end time becomes -1, so isFinished treats the class as already over. Otherwise
        // seconds become milliseconds, for example 90 becomes 90000.
        return when (timeEnd) {
            null -> -1L
            else -> timeEnd * 1000L
        }
    }

    override fun calendarId(): String {
        // Kotlin templates print null as "null", so id 42 with country "SE" gives
        // "ClassModel42SE", and a null id gives "ClassModelnullSE".
        return "ClassModel$id$countryCode"
    }

    override fun timeZone(context: Context): String? {
        return club(context).timezone
    }

    override fun startTime(): Long {
        return when (timeStart) {
            null -> -1L
            else -> timeStart * 1000L
        }
    }

    override fun location(context: Context): String {
        return club(context)?.address ?: ""
    }

    override fun getFormattedDate(context: Context): String {
        return r.U0(context, timeZone(context), startTime())
    }

    override fun countryCode(): String {
        return countryCode.orEmpty()
    }

    override fun isAttendable(currentTime: Long): Boolean {
        // The booking must exist and report the time as attendable, and the user must not have
        // attended yet.
        return !hasAttended() && booking?.isInAttendableWindow(currentTime) == true
    }

    override fun name() = name

    // END: Bookable Overrides

    private fun bookableFrom(): Long {
        // A missing lower bound opens the window from time 0.
        return bookableFrom?.let { it * 1000L } ?: 0L
    }

    private fun bookableTo(): Long {
        // A missing upper bound leaves the window open with no end.
        return bookableTo?.let { it * 1000L } ?: Long.MAX_VALUE
    }

    private fun waitlistableFrom(): Long {
        return waitlistableFrom?.let { it * 1000L } ?: 0L
    }

    private fun waitlistableTo(): Long {
        return waitlistableTo?.let { it * 1000L } ?: Long.MAX_VALUE
    }

    private val currentWaitlistCapacity: Int
        get() = waitlistCapacity ?: 1

    private val initialCapacityForMember: Int
        get() = capacityTotal ?: 0

    private val initialCapacityForNonMember: Int
        get() = capacityNonMembers ?: 0

    private val currentCapacityForNonMember: Int
        get() = capacityNonMembersRemaining ?: 0

    fun currentCapacityForMember(): Int {
        return capacityTotalRemaining ?: 0
    }

    val isSoftbookable: Boolean
        get() = !isHardbookable

    fun boundedCapacityTotalBooked(): Int {
        val booked = capacityTotalBooked()
        val capacity = capacityTotal()
        // Caps the booked count at the total, for example 12 booked of 10 gives 10. Missing values
        // count as 0.
        return if (booked > capacity) capacity else booked
    }

    fun spotsBookedForUser(): Int {
        // Uses the member pool when the class is included in membership and the non-member pool
        // otherwise. For example, 20 total with 5 remaining gives 15.
        return if (isSoftbookable) {
            100
        } else if (includedInMembership == true) {
            initialCapacityForMember - currentCapacityForMember()
        } else {
            initialCapacityForNonMember - currentCapacityForNonMember
        }
    }

    fun nonMemberCapacityIsFullOrUnavailable(): Boolean {
        // Missing capacities count as 0, so a class with no non-member data reports true.
        return currentCapacityForNonMember == 0 || initialCapacityForNonMember == 0
    }

    fun currentCapacityForUser(): Int {
        return when {
            isSoftbookable -> 100
            includedInMembership == true -> currentCapacityForMember()
            else -> currentCapacityForNonMember
        }
    }

    fun capacityMembersBooked(): Int {
        return capacityMembersBooked ?: 0
    }

    fun capacityNonMembersBooked(): Int {
        return capacityNonMembersBooked ?: 0
    }

    fun capacityTotal(): Int {
        return capacityTotal ?: 0
    }

    fun capacityTotalBooked(): Int {
        return capacityTotalBooked ?: 0
    }

    /**
     * Returns null when the club setting is off, so callers can hide the waitlist count.
     */
    fun waitlistCount(context: Context): Int? {
        return if (SettingManager.isClubSettingEnabled(
                context,
                SettingManager.SETTINGS.DISPLAY_WAITLIST_NUMBER,
                club(context),
                true
            )
        ) {
            waitlistCount
        } else {
            null
        }
    }

    fun classDiscountedPrice(): Double {
        // A quoted total takes precedence, and the list price is used only when there is no quote.
        return quote?.totalAmount ?: classPrice()
    }

    fun classPrice(): Double {
        return srp ?: 0.0
    }

    override fun club(context: Context): ClubModel {
        // An id of -1 stands for a missing club. The room is copied from the embedded club onto
        // the looked-up one, and an empty ClubModel is returned when the lookup finds nothing.
        return ClubModel.fromClubId(context, club?.id ?: -1)?.apply {
            room = this@ClassModel.club?.room
        } ?: ClubModel()
    }

    fun purchasable(): Purchasable? {
        return if (isPurchasable) PurchasableClassModel(this) else null
    }

    val isFullyReservedSet: Boolean
        get() {
            return isFullyReserved == true
        }

    fun isRateable(): Boolean {
        // The checks run in order and stop at the first failing one. All five must hold, including
        // at least one instructor still unrated.
        return isFinished
                && isHardbookable
                && !isNoShow()
                && hasAttended()
                && getUnratedInstructorList().isNotEmpty()
    }

    fun getUnratedInstructorList(): List<InstructorModel> {
        // Instructors whose id appears in any rating are dropped. A missing instructor list gives
        // an empty result.
        val ratedInstructorIds = booking?.ratings?.map { it.instructorId } ?: emptyList()
        return instructors?.filter { ratedInstructorIds.contains(it.id).not() } ?: emptyList()
    }

    fun isUpgradable(context: Context): Boolean {
        // True unless the subtopic is found and its hadAddons is exactly false, so an unknown
        // program still counts as upgradable.
        return !(context.subtopicFromId(program?.id)?.hadAddons == false)
    }

    val isPast: Boolean
        get() {
            // A null start time gives -1, so such a class always counts as past.
            return startTime() < serverTimeNow()
        }

    val isPurchasable: Boolean
        get() {
            return isHardbookable && classPrice() > 0.0
        }

    fun isInBookableWindow(time: Long = serverTimeNow()): Boolean {
        // Both ends are inclusive and use the millisecond bounds with their open-ended defaults.
        return time in bookableFrom()..bookableTo()
    }

    fun isBeforeBookableWindow(time: Long = serverTimeNow()): Boolean {
        return time < bookableFrom()
    }

    fun waitlistIsFull(): Boolean {
        // With the default capacity of 1 for a null value, this stays false until the server sends
        // 0 or less.
        return !isPurchasable && includedInMembership == true && currentWaitlistCapacity <= 0
    }

    /**
     * The branch order matters. A booking is checked first, so a booked class is never shown as
     * waitlisted. Inside that branch, cancellation comes before isPast, so a cancelled past class
     * still shows its refund outcome.
     */
    fun status(membershipBlocked: Boolean): ClassStatus {
        return when {
            isBooked() -> {
                when {
                    isCancelled() -> {
                        // A cancelled booking with no refund item is plain CANCELLED. Any payment
                        // status other than success or failure is treated as pending.
                        refundItem?.let {
                            when (it.refund?.payment?.status) {
                                PurchasePaymentModel.PurchaseStatus.REFUND_SUCCESS -> ClassStatus.REFUND_SUCCESS
                                PurchasePaymentModel.PurchaseStatus.REFUND_FAILURE -> ClassStatus.REFUND_FAILURE
                                else -> ClassStatus.REFUND_PENDING
                            }
                        } ?: ClassStatus.CANCELLED
                    }
                    isPurchasePending() -> ClassStatus.PURCHASE_PENDING
                    this.isPast -> ClassStatus.BOOK_AGAIN
                    hasAttended() -> ClassStatus.ATTENDED
                    isHardbookable -> ClassStatus.BOOKED
                    else -> ClassStatus.SAVED
                }
            }
            // Being on a waitlist only counts for hardbookable classes.
            isHardbookable && waitlist != null -> ClassStatus.WAITLISTED
            membershipBlocked -> {
                ClassStatus.NOT_ELIGIBLE
            }
            else -> {
                if (isHardbookable) {
                    // Example: a member class with 0 spots left, price 0 and a null
                    // waitlistCapacity, which counts as 1, becomes WAITLISTABLE. A paid member
                    // class with 0 spots is FULLY_BOOKED, because paid classes are never
                    // waitlisted here.
                    if (currentCapacityForUser() == 0) {
                        if (includedInMembership == true) {
                            if (isPurchasable || currentWaitlistCapacity <= 0) {
                                ClassStatus.FULLY_BOOKED
                            } else {
                                ClassStatus.WAITLISTABLE
                            }
                        } else {
                            // A non-member with no spots left is offered UPGRADE while the member
                            // pool still has spots, for example 3.
                            if (currentCapacityForMember() > 0) {
                                ClassStatus.UPGRADE
                            } else {
                                ClassStatus.FULLY_BOOKED
                            }
                        }
                    } else {
                        if (classPrice() == 0.0) {
                            ClassStatus.BOOK_FOR_FREE
                        } else {
                            ClassStatus.BOOK_FOR_PRICE_OR_UPGRADE
                        }
                    }
                } else {
                    // A softbookable class that is explicitly not in the membership offers
                    // UPGRADE. A null or true value lets the class be saved.
                    if (includedInMembership == false) {
                        ClassStatus.UPGRADE
                    } else {
                        ClassStatus.SAVEABLE
                    }
                }
            }
        }
    }

    val isHardbookable: Boolean
        get() = hardbookable == true

    fun analytics(context: Context): Bundle {
        val bundle = Bundle()
        bundle.putString("class_name", name())
        bundle.putString("country_code", countryCode)
        club(context).analyticsName()?.let { bundle.putString("club_name", it) }
        // The topic name is taken from the program's parent topic. A missing topic stores a null
        // string under topic_name.
        program?.let { bundle.putString("topic_name", context.topicFromSubTopic(it)?.name()) }
        return bundle
    }

    fun isInWaitlistableWindow(time: Long = serverTimeNow()): Boolean {
        return time in waitlistableFrom()..waitlistableTo()
    }

    fun willBeWaitlistableIn(time: Long = serverTimeNow()): Long {
        // Returns milliseconds until the window opens, never below 0. For example, an opening at
        // 5000 checked at 3000 gives 2000.
        return maxOf(0L, waitlistableFrom() - time)
    }

    fun willNoLongerBeWaitlistableIn(time: Long = serverTimeNow()): Long {
        return maxOf(0L, waitlistableTo() - time)
    }

    fun isInCancelPenaltyWindow(penaltyCancelDelay: Int, time: Long = serverTimeNow()): Boolean {
        // Strictly inside the penalty period once the time passes the start minus the delay, both
        // in milliseconds. For example, a start at 10,000,000 with a delay of 3,600,000 makes
        // every time after 6,400,000 penalised.
        return time > startTime() - penaltyCancelDelay
    }

    fun willBeBookableIn(time: Long = serverTimeNow()): Long {
        return maxOf(0L, bookableFrom() - time)
    }

    fun willNoLongerBeBookableIn(time: Long = serverTimeNow()): Long {
        // Clamped at 0, so a closed window reports 0 rather than a negative wait.
        return maxOf(0L, bookableTo() - time)
    }

    private val isFinished: Boolean
        get() = endTime() < serverTimeNow()

    // Current server-synchronised time in milliseconds, logged on every read
    private fun serverTimeNow(): Long {
        // If the server clock throws, the catch branch must still yield a Date for the time read
        // below.
        val date: Date = try {
            ServerClock.now()
        } catch (e: Exception) {
            l0_2.g(e)
        }
        return date.time.apply { LogManager.debug("TrueTime", "Server time: $this") }
    }

    companion object {
        /**
         * Java serialization checks this value, so changing it stops instances serialized with the
         * old value from being read back.
         */
        private const val serialVersionUID: Long = 6
    }

}
