/*
 * Timer task that calls the fragment's bookForFree, scheduled by BookingErrorListener for retries.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import java.util.TimerTask

class RetryTimerTask(private val fragment: ClassDetailsFragment) : TimerTask() {
    override fun run() {
        fragment.bookForFree()
    }
}
