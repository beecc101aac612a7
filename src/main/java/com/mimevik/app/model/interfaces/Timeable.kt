package com.mimevik.app.model.interfaces

import android.content.Context
import java.io.Serializable

/**
 * Implemented by objects that have a start time and a timezone.
 */
interface Timeable : Serializable {
    /** Auxiliary variable to store the header position */
    var headerPosition: Int

    /** Start time in ms since epoch. */
    fun startTime(): Long

    /** The timezone which an object's [startTime] is in. */
    fun timeZone(context: Context): String?
}
