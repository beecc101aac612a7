/*
 * Runs the resend-email countdown for the verify-email screen. _timeLeft holds the seconds left,
 * with 0 meaning idle, and both the resend button's text and its enabled state are derived from
 * it. resendEmail sends the request through the CanInteractWithIdp delegate, and its callbacks
 * start the 60-second requestTimer, raise the sent toast, or reset the count to 0.
 */
package com.mimevik.app.controller.fragment.auth.verifyemail

import android.app.Application
import android.content.res.Resources
import android.os.CountDownTimer
import androidx.lifecycle.Transformations
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdp
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.SingleLiveEvent
import java.util.concurrent.TimeUnit

class AuthVerifyEmailViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r), CanInteractWithIdp by CanInteractWithIdpImpl(
    application, requestQueue) {

    private val _timeLeft = PostableLiveData<Long>()
    private val _showEmailSentToast = SingleLiveEvent<Boolean>()

    val titleText = r.getString(R.string.app_auth_verify_email_title)
    val descriptionText =
        r.getString(R.string.app_auth_verify_email_description, r.getString(R.string.brandname))
    val resendDescriptionText = r.getString(R.string.app_auth_verify_email_resend_text)
    /**
     * For example, 42 gives the resend label followed by " (42)", while 0 gives the label alone.
     */
    val resendButtonText = Transformations.map(_timeLeft) {
        r.getString(R.string.app_auth_verify_email_resend_button) + if (it != 0L) " ($it)" else ""
    }
    val resendButtonEnabled = Transformations.map(_timeLeft) {
        it == 0L
    }
    val showEmailSentToast: PeekableLiveData<Boolean> = _showEmailSentToast
    val showLoader = idpLoader

    init {
        // Starting at 0 enables the resend button before any timer has run.
        _timeLeft.value = INITIAL_VALUE.toLong()
    }

    /**
     * Request timer is used to time resend button.
     */
    val requestTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        // For example, 42500 ms left becomes 42 seconds, because toSeconds truncates.
        override fun onTick(millisUntilFinished: Long) {
            _timeLeft.value = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
        }

        override fun onFinish() {
            _timeLeft.value = INITIAL_VALUE.toLong()
        }
    }


    fun resendEmail() {
        // A Transformations.map value stays current only while it is observed, so with no observer
        // it is null and the call returns.
        if (resendButtonEnabled.value != true) return
        // The three lambdas start the countdown, raise the toast, and reset the count to 0.
        // RequestCallbacks decides which outcome runs each one.
        val callbacks = RequestCallbacks<Unit>(
            { triggerTimer() },
            { _showEmailSentToast.value = true },
            {
                // cancel does not call onFinish, so it is called here to restore 0 and re-enable
                // the button.
                requestTimer.cancel()
                requestTimer.onFinish()
            }
        )
        idpResendEmail(callbacks)
    }

    fun triggerTimer() {
        requestTimer.start()
        // Calling onTick directly sets 60 at once, instead of waiting for the timer's first
        // callback.
        requestTimer.onTick(60000)
    }

    override fun onCleared() {
        // This stops ticks from writing to _timeLeft after the view model is cleared.
        requestTimer.cancel()
        super.onCleared()
    }


    companion object {

        const val INITIAL_VALUE = 0

        @JvmStatic
        fun mapCountdownToText(r: Resources, timeLeft: Long?): String =
            r.getString(R.string.app_auth_verify_email_resend_button) + if (timeLeft != 0L) " ($timeLeft)" else ""

        /**
         * Returns true only for exactly 0, and false for null.
         */
        @JvmStatic
        fun mapCountdownToState(timeLeft: Long?): Boolean = timeLeft == 0L
    }
}
