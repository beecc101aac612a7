/*
 * Models a club visit bounded by swipe-in and swipe-out timestamp strings, turned into epoch
 * milliseconds for Timeable. It resolves the club, and so its timezone, through ClubModel.
 * showRipple is transient, so serialization leaves it out.
 */
package com.mimevik.app.model

import android.content.Context
import com.mimevik.app.model.interfaces.Timeable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.internal.CheckoutApiHelper.Companion.parseDate

open class SessionModel(
    @Transient var showRipple: Boolean? = false,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("club_id")
    var clubId: Int? = null,
    @SerializedName("swipe_in_date")
    val swipeInDate: String? = null,
    @SerializedName("swipe_out_date")
    val swipeOutDate: String? = null,
) : Serializable, Timeable {
    companion object {
        private const val serialVersionUID = 6L
    }

    override var headerPosition: Int = 0

    /**
     * A missing clubId is passed on as -1.
     */
    fun club(context: Context) = ClubModel.fromClubId(context, clubId ?: -1)

    /**
     * Gives -1 when swipeOutDate is absent or parseDate returns null.
     */
    fun endTime(): Long = swipeOutDate?.let { parseDate(it, "yyyy-MM-dd HH:mm:ss.SSS")?.time } ?: -1

    override fun startTime(): Long = swipeInDate?.let { parseDate(it, "yyyy-MM-dd HH:mm:ss.SSS")?.time } ?: -1

    override fun timeZone(context: Context): String? = club(context)?.timezone

    /**
     * A missing time enters as -1: end -1 and start 1000 give -1001.
     */
    fun duration() = endTime() - startTime()
}
