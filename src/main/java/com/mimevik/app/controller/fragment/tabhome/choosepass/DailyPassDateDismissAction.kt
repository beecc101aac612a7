/*
 * Calls the fragment's trackScreen once the daily pass date dialog is dismissed.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

class DailyPassDateDismissAction(private val fragment: HomeTabChoosePassFragment) :
    () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
