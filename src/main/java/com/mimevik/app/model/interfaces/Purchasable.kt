package com.mimevik.app.model.interfaces

import android.content.Context
import com.mimevik.app.model.ClubModel
import com.google.gson.JsonObject as j_2
import java.io.Serializable

/** Implemented by objects that can be purchased. */
interface Purchasable : Serializable {
    /** Purchasable ID. */
    fun id(): Int

    /** Purchasable type. */
    fun type(): String

    /** Purchasable name. */
    fun name(): String?

    /** Purchasable price. */
    fun price(): Double

    /** Start time in ms since epoch. */
    fun startTime(): Long

    /** End time in ms since epoch. */
    fun endTime(): Long

    /** Country code of this [Purchasable]. */
    fun countryCode(): String

    /** Timezone for this object. */
    fun timeZone(context: Context): String?

    /** Club of this object. */
    fun club(context: Context): ClubModel

    /** Initial booking data for this purchasable. */
    fun initBookingData(context: Context): j_2?

    /** The date and time when the purchasable starts. */
    fun getFormattedDate(context: Context): String

    /** If the purchasable is free. */
    fun isFree(): Boolean
}
