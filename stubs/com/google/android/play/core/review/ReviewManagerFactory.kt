// Stand-in for Play In-App Review (not served): a manager that answers like a device with no store, so the flow completes without showing anything.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {

    @JvmStatic
    fun create(context: Context): ReviewManager = NoStoreReviewManager

    private object NoStoreReviewInfo : ReviewInfo()

    private object NoStoreReviewManager : ReviewManager {
        override fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(NoStoreReviewInfo)

        override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Tasks.forResult(null)
    }
}
