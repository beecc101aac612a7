/*
 * Holds the state that a feedback-selection screen observes: a navigation flag and a loader
 * counter. Each is exposed read-only as PeekableLiveData, while the writable PostableLiveData
 * stays private.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

@Suppress("PrivatePropertyName")
class MoreTabSendFeedbackSelectionViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    private val _navigateToThanksScreen = PostableLiveData<Boolean>().apply { value = false }
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }
    val navigateToThanksScreen: PeekableLiveData<Boolean> = _navigateToThanksScreen
    val showLoader: PeekableLiveData<Int> = _showLoader

    /**
     * Resets the flag after the screen has navigated, so an observer that attaches later and
     * receives the last value does not navigate again.
     */
    fun doneNavigation()
    {
        _navigateToThanksScreen.value = false
    }

    companion object
    {
        private const val FEEDBACK_CHAR_MAXIMUM: Int = 500
    }
}
