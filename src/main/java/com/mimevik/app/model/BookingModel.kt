package com.mimevik.app.model

import androidx.lifecycle.l0_2
import com.mimevik.app.manager.LogManager
import java.io.Serializable
import clock.ServerClock
import com.google.gson.annotations.SerializedName as c_2

data class BookingModel(
    @c_2("id")
    val id: Int? = null,

    @c_2("code")
    val code: String? = null,

    @c_2("status")
    val status: BookingStatus? = null,

    @c_2("is_cancel")
    val isCancelled: Boolean? = null,

    @c_2("attendance")
    var attendance: Boolean? = null,

    @c_2("attendable")
    var attendable: Boolean? = null,

    @c_2("attendable_from")
    var attendableFrom: Long? = null,

    @c_2("attendable_to")
    var attendableTo: Long? = null,

    @c_2("attended_at")
    var attendedAt: Long? = null,

    @c_2("created_at")
    var createdAt: String? = null,

    @c_2("canceled_at")
    var cancelledAt: Long? = null,

    @c_2("start_at")
    val startAt: Long? = null,

    @c_2("end_at")
    val endAt: Long? = null,

    @c_2("no_show")
    val noShow: Boolean? = null,

    @c_2("position")
    val position: Int? = null,

    @c_2("purchase_item")
    val purchaseItem: PurchaseItemModel? = null,
    @c_2("ratings")
    var ratings: MutableList<RatingModel>? = null

) : Serializable {

    enum class BookingStatus {
        @c_2("pending")
        PURCHASE_PENDING,

        @c_2("complete")
        PURCHASE_COMPLETE,

        @c_2("cancelled")
        PURCHASE_CANCELLED
    }

    /**
     * attendableFrom is multiplied by 1000, so it is in seconds and this is milliseconds (90
     * becomes 90_000). A null value gives 0.
     */
    private val attendableFromMillis: Long
        get() = attendableFrom?.times(1_000) ?: 0

    /**
     * A null attendableTo gives 0, so no positive time falls inside the window.
     */
    private val attendableToMillis: Long
        get() = attendableTo?.times(1_000) ?: 0

    /**
     * Checks to see if this is attendable based on the dedicated field.
     *
     * @return True if attendable, false if not.
     */
    fun isAttendable(): Boolean = attendable == true

    /**
     * Checks to see if this booking is attended.
     *
     * @return True if attended, false if not.
     */
    fun hasAttended(): Boolean = attendance == true

    fun attendDate(): Long? = attendedAt

    /**
     * Returns true if this booking is no show.
     */
    fun isNoShow(): Boolean = noShow == true

    /**
     * Returns true if the specified time is in attendable window.
     * Defaults to the current server time.
     */
    fun isInAttendableWindow(
        time: Long = (try {
            // This default is evaluated on each call that omits time. If this call throws,
            // l0_2.g(e) supplies the value whose time is read instead.
            ServerClock.now()
        } catch (e: Exception) {
            l0_2.g(e)
        }).time.also { LogManager.log("TrueTime", "Server time: $it") }
    ): Boolean {
        // An attended booking is never reported as in its window.
        if (attendance == true) return false
        // Both ends are inclusive.
        return attendableFromMillis <= time && time <= attendableToMillis
    }

    /**
     * Returns time in milliseconds until it will be attendable.
     * Defaults to the current server time.
     */
    fun willBeAttendableIn(
        time: Long = (try {
            ServerClock.now()
        } catch (e: Exception) {
            l0_2.g(e)
        }).time.also { LogManager.log("TrueTime", "Server time: $it") }
    ): Long {
        val attendableFrom = attendableFromMillis
        // Clamped to 0 once the window has opened. For example, a start of 100 s with time 40_000
        // gives 60_000.
        return maxOf(0, attendableFrom - time)
    }

    /**
     * Returns time in milliseconds until it will no longer be attendable.
     * Defaults to the current server time.
     */
    fun willNoLongerBeAttendableIn(
        time: Long = (try {
            ServerClock.now()
        } catch (e: Exception) {
            l0_2.g(e)
        }).time.also { LogManager.log("TrueTime", "Server time: $it") }
    ): Long {
        val attendableTo = attendableToMillis
        // Returns 0 once the end has passed, or when attendableTo is null.
        return maxOf(0, attendableTo - time)
    }

    /**
     * Null if any link in the chain is null.
     */
    fun bookingPricePaid(): Double? = purchaseItem?.purchase?.totalAmount

    fun purchaseReference(): String? = purchaseItem?.purchase?.reference

    fun purchaseCardType(): PurchasePaymentModel.CreditCardType? = purchaseItem?.purchase?.payment?.type

    fun purchaseCardDigits(): String? = purchaseItem?.purchase?.payment?.ccDigits


    companion object {
        /**
         * Changing this breaks deserializing previously serialized bookings.
         */
        private const val serialVersionUID = 8L
    }
}
