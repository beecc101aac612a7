/*
 * Disables a list of views while a one-second countdown runs, remembers each TextView's label at
 * construction, appends an ellipsis to those labels on each tick, and restores labels and enabled
 * state when the countdown finishes or restore() is called. Construction only disables the views;
 * start() must still be called for ticks and the automatic restore to happen.
 */
package com.mimevik.app.util

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import java.util.concurrent.TimeUnit

/**
 * Disables the given views for one second and decorates their labels while the timer runs.
 */
class ButtonCountdownTimer(private val views: ArrayList<View>) : CountDownTimer(TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1)) {
    private val useEllipsis = true

    /**
     * Views that are not TextViews are stored with a null label, so tick and restore skip their
     * text.
     */
    private val originalTexts = mutableMapOf<View, CharSequence?>()

    /**
     * Becomes true at construction rather than when start() is called.
     */
    var running: Boolean = false

    init {
        views.forEach {
            it.isEnabled = false
            originalTexts[it] = (it as? TextView)?.text
        }

        running = true
    }

    fun restore() {
        // Cancelling first keeps a later tick from writing the ellipsis over the restored label.
        cancel()
        running = false
        views.forEach { it.isEnabled = true }
        views.forEach {
            val view = it as? TextView ?: return@forEach
            val text = originalTexts[view] ?: return@forEach
            view.text = text
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        views.forEach {
            val view = it as? TextView ?: return@forEach
            val text = originalTexts[view] ?: return@forEach
            // useEllipsis is fixed to true, so a label "Send" is shown as "Send...".
            view.text = if (!useEllipsis) {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                "$text ($seconds)"
            } else {
                "$text..."
            }
        }
    }

    override fun onFinish() {
        restore()
        running = false
    }
}
