/*
 * On dismissal, clears activeDialog so that later terms checks can run, then tracks the current
 * screen again.
 */
package com.mimevik.app.controller.activity.home

internal class TermsDismissedAction(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.activeDialog = null
        activity.trackCurrentScreen()
    }
}
