/*
 * A progress bar that counts overlapping loads and stays shown while at least one is running. It
 * returns to its XML visibility when the count reaches zero.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import com.mimevik.app.manager.LogManager

class LoadingBar : ProgressBar {

    private val defaultVisibility : Int
    private var loadingCount = 0

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        defaultVisibility = visibility
    }

    var loading: Int
        get() = loadingCount
        set(loading) {
            // The count is clamped at zero, so two increments followed by three decrements end at
            // 0, not -1.
            val currentLoading = Math.max(0, loading)
            LogManager.info("LoadingBar", currentLoading.toString())
            loadingCount = currentLoading
            visibility = if(currentLoading <= 0) defaultVisibility else View.VISIBLE
        }

    fun incrementLoading() {
        loading = loadingCount + 1
    }

    fun decrementLoading() {
        loading = loadingCount - 1
    }
}
