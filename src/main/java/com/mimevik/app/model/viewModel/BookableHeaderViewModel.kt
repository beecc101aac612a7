/*
 * Lets a named header stand in a Timeable list with fixed answers: start time zero, no time zone,
 * and a settable position starting at zero.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import com.mimevik.app.model.interfaces.Timeable
import com.google.gson.annotations.SerializedName as JsonName

data class BookableHeaderViewModel(
    @JsonName("name") var name: String? = null
) : Timeable {
    override var headerPosition: Int = 0
    override fun startTime(): Long {
        return 0
    }

    override fun timeZone(context: Context): String? {
        return null
    }
}
