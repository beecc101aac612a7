package com.syvinor.shake.internal.utils

import android.app.Activity
import android.view.WindowManager

internal object ActivityHelper {

    /**
     * Lets the SDK screen's window resize for the keyboard, so the focused input of a form stays
     * in view.
     */
    @JvmStatic
    fun attachTo(activity: Activity) {
        activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
