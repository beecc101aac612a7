/*
 * Model for a "no search result" entry that meets the Timeable contract with fixed values and an
 * optional name.
 */
package com.mimevik.app.model.viewModel

import android.content.Context
import com.mimevik.app.model.interfaces.Timeable
import com.google.gson.annotations.SerializedName as JsonName

data class NoSearchResultViewModel(
    @field:JsonName("name")
    var name: String? = null
) : Timeable {
    override var headerPosition: Int = 0
    /**
     * Start time 0 and a null time zone are constants, not derived from any data.
     */
    override fun startTime(): Long = 0
    override fun timeZone(context: Context): String? = null
}
