package com.mimevik.app.model

import android.content.Context
import java.io.Serializable

/**
 * A class counted against the member's penalty: one that was not attended or was cancelled too
 * late.
 */
data class UnattendedClassModel(
    val id: Long? = null,
    val name: String? = null,
    val brandCode: String? = null,
    val clubId: Int? = null,
    val timeStart: Long? = null,
    val timeEnd: Long? = null,
    val strikeType: StrikeType? = null,
) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }

    enum class StrikeType {
        LATE_CANCELLATION,
        NO_SHOW
    }

    fun name(): String? = name

    fun club(context: Context): ClubModel? = ClubModel.fromClubId(context, clubId ?: -1)

    fun timeZone(context: Context): String? = club(context)?.timezone

    /**
     * The JSON gives seconds; -1 when absent.
     */
    fun startTime(): Long = timeStart?.let { it * 1000L } ?: -1L

    fun endTime(): Long = timeEnd?.let { it * 1000L } ?: -1L
}
