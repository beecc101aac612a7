/*
 * Forwards activity pause and resume events from the application to the shake invocation handler
 * once register has been called, letting the base callbacks run first.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.app.Application
import com.syvinor.shake.internal.helpers.LifecycleCallbacks

internal class ActivityLifecycleTracker(
    private val application: Application,
    private val invocationLifecycleObserver: ShakeInvocationHandler,
) : LifecycleCallbacks() {

    fun register() {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        invocationLifecycleObserver.onActivityPaused(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        invocationLifecycleObserver.onActivityResumed(activity)
    }
}
