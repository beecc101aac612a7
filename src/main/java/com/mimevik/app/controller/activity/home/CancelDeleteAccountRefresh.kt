/*
 * Callback that calls clearSessionData on the given HomeActivity each time it is invoked.
 */
package com.mimevik.app.controller.activity.home

internal class CancelDeleteAccountRefresh(
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() = activity.clearSessionData()
}
