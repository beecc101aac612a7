/*
 * Logs a free-booking attempt, including whether the late-booking popup applies to the model, and
 * tracks "class_try_book_for_free".
 */
package com.mimevik.app.controller.fragment.other.classdetails

import com.mimevik.app.model.ClassModel

internal class BookForFreeTryListener(private val d: ClassDetailsFragment) : (ClassModel) -> Unit {
    override fun invoke(model: ClassModel) {
        d.logInfo("bookForFree: try, canIncurPenalty: ${d.shouldShowLateBookingPopup(model)}")
        d.trackEvent("class_try_book_for_free")
    }
}
